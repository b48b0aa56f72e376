/*
 * Supplies the component with a new GlobalEnvironment each time the provider method is called.
 */
package com.quaviro.dagger;

import com.quaviro.nativeplugin.GlobalEnvironment;

import dagger.Provides;

@dagger.Module
public class GlobalModule {
    @AppScope
    @Provides
    GlobalEnvironment provideEnvironment() {
        return new GlobalEnvironment();
    }
}
