/*
 * Gives Cordova plugins a CordovaInterface backed by an Android context and a CordovaHostView.
 * Activity-result calls, messages and the native plugin channel are forwarded to the host view.
 * Permission requests go straight to the wrapped activity after their request code is registered
 * in a CallbackMap. The wrapped context must be an Activity for getActivity and permission
 * requests to work.
 */
package com.quaviro.cordova260.nativeplugin;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.quaviro.cordova260.nativeplugin.channel.CordovaNativePluginChannel;
import com.quaviro.cordova260.nativeplugin.host.CordovaHostView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova260.CallbackMap;
import org.apache.cordova260.api.CordovaInterface;
import org.apache.cordova260.api.CordovaPlugin;

public class CordovaContext extends ContextWrapper implements CordovaInterface {

  protected Context context;
  protected CordovaHostView cordovaHostView;
  protected CallbackMap permissionResultCallbacks;
  /**
   * Cached pool created once per context and handed to plugins for background work; it starts
   * threads on demand and reuses idle ones.
   */
  private final ExecutorService threadPool;


  public CordovaContext(Context base, CordovaHostView cordovaHostView) {
    super(base);
    this.context = base;
    this.cordovaHostView = cordovaHostView;
    this.threadPool = Executors.newCachedThreadPool();
    this.permissionResultCallbacks = new CallbackMap();
  }

  @Override
  public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
    this.cordovaHostView.startActivityForResult(command, intent, requestCode);
  }

  @Override
  public void setActivityResultCallback(CordovaPlugin plugin) {
    this.cordovaHostView.setActivityResultCallback(plugin);
  }

  @Override
  public Activity getActivity() {
    // Casts the base context, so a base that is not an Activity throws ClassCastException here.
    return (Activity) context;
  }

  @Override
  public Context getContext() {
    return context;
  }

  @Override
  public Object onMessage(String id, Object data) {
    return this.cordovaHostView.onMessage(id, data);
  }

  @Override
  public ExecutorService getThreadPool() {
    return this.threadPool;
  }

  @Override
  public void requestPermission(CordovaPlugin plugin, int requestCode, String permission) {
    this.requestPermissions(plugin, requestCode, new String[] { permission });
  }

  @Override
  public void requestPermissions(CordovaPlugin plugin, int requestCode, String[] permissions) {
    // The plugin and its own code go into the map, and the code the map returns, not the plugin's,
    // is what the activity receives with its permission result.
    int mappedRequestCode = permissionResultCallbacks.registerCallback(plugin, requestCode);
    getActivity().requestPermissions(permissions, mappedRequestCode);
  }

  @Override
  public boolean hasPermission(String permission) {
    // Before Android 6.0 permissions are granted at install time, so every permission is reported
    // as held.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      int result;
      result = context.checkSelfPermission(permission);
      return PackageManager.PERMISSION_GRANTED == result;
    } else {
      return true;
    }
  }

  public CordovaNativePluginChannel getNativePluginChannel(){
    return cordovaHostView.getNativePluginChannel();
  }

  public CordovaHostView getCordovaHostView(){
    return cordovaHostView;
  }
}
