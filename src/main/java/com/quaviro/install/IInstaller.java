/*
 * Contract for an installer: check availability against a version, install while emitting
 * progress, and uninstall.
 */
package com.quaviro.install;

import android.content.Context;

import io.reactivex.Observable;

public interface IInstaller {

    public boolean isAvailable(Context context,String currentVersion);

    public Observable<InstallProgress> install(Context context);

    public boolean uninstall(Context context);

}
