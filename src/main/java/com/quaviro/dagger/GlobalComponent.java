/*
 * Defines the component that exposes GlobalEnvironment, together with a lazily built, process-wide
 * instance kept in Holder.
 */
package com.quaviro.dagger;

import com.quaviro.nativeplugin.GlobalEnvironment;

import dagger.Component;

@AppScope
@Component(modules = GlobalModule.class)
public interface GlobalComponent {
    GlobalEnvironment getGlobalEnvironment();


    interface Builder {
        GlobalComponent build();
    }

    final class Holder {
        private static volatile GlobalComponent instance;

        public static GlobalComponent getInstance() {
            // This is double-checked locking. The volatile field makes a finished instance visible
            // to other threads, and the second check inside the lock keeps two racing callers from
            // building two components.
            if (instance == null) {
                synchronized (Holder.class) {
                    if (instance == null) {
                        instance = DaggerGlobalComponent.builder().build();
                    }
                }
            }
            return instance;
        }


        /**
         * Throwing here blocks instances even when the private constructor is reached through
         * reflection.
         */
        private Holder() {
            throw new AssertionError("No instances.");
        }
    }
}
