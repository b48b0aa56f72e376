/*
 * Plugin channel extended with two view operations: producing a View from a Fragment within an
 * Activity, and firing a named view event with a parameter map.
 */
package com.quaviro.nativeplugin.view;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.quaviro.nativeplugin.channel.INativePluginChannel;

import java.util.Map;

public interface INativeViewChannel extends INativePluginChannel {

    View fragmentToView(Activity activity, Fragment fragment);

    void fireViewEvent(String event, Map<String, Object> params);
}
