package com.quaviro.nativeplugin.host;

/**
 * 宿主 Fragment 的可见性变化
 */
public interface IActivityBinder {
    /**
     * Called when the hosting Fragment becomes visible or hidden.
     */
    void onFragmentResume();

    void onFragmentPause();
}
