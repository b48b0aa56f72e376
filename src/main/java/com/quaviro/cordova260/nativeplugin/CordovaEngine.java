/*
 * Plugs the cordova260 host into the engine framework by reporting its engine type and building a
 * CordovaFragment or CordovaHostView bound to a given EntryInfo. Static hooks let the app supply
 * its own fragment factory, a user-agent transform and a WebSettings callback. This class uses
 * only the fragment factory and stores the other two.
 */
package com.quaviro.cordova260.nativeplugin;

import android.app.Application;
import android.content.Context;
import android.webkit.WebSettings;

import com.quaviro.cordova260.nativeplugin.host.CordovaHostView;
import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.IEngine;
import com.quaviro.nativeplugin.activity.IHostFragment;
import com.quaviro.nativeplugin.host.IHostView;
import com.quaviro.nativeplugin.service.IService;
import com.quaviro.utils.Method;
import com.quaviro.utils.activity.IActivityResultActionManager;

public class CordovaEngine implements IEngine {

  /**
   * Optional factory; when it is null, createEngineFragment falls back to the no-argument
   * CordovaFragment constructor.
   */
  public static Method.Func<CordovaFragment> cordovaFragmentBuilder;
  public static Method.Func1<String, String> changeUserAgentFunc;
  public static Method.Action1<WebSettings> changeWebSettingFunc;

  public static void setCordovaFragmentBuilder(Method.Func<CordovaFragment> fragmentBuilder){
    cordovaFragmentBuilder = fragmentBuilder;
  }

  @Override
  public EntryInfo.Engine getEngineType() {
    return EntryInfo.Engine.cordova260;
  }

  @Override
  public void openDebugMode(Context context, IActivityResultActionManager activityResultActionManager) {

  }

  @Override
  public void initialize(Application app){}

  @Override
  public IHostFragment createEngineFragment(EntryInfo entryInfo) {
    CordovaFragment fragment;
    if(cordovaFragmentBuilder == null){
      fragment = new CordovaFragment();
    }
    else{
      // Any failure of the custom factory, checked or not, surfaces as a RuntimeException; a null
      // result throws on the setEntryInfo call below.
      try {
        fragment = cordovaFragmentBuilder.invoke();
      } catch (Throwable e) {
        throw new RuntimeException(e);
      }
    }
    fragment.setEntryInfo(entryInfo);
    return fragment;
  }

  @Override
  public IHostView createHostView(EntryInfo entryInfo) {
    CordovaHostView hostView = new CordovaHostView();
    hostView.setEntryInfo(entryInfo);
    return hostView;
  }

  @Override
  public IService createEngineService() {
    return null;
  }

  public static void setChangeUserAgentFunc(Method.Func1<String, String> userAgentFunc) {
    changeUserAgentFunc = userAgentFunc;
  }


  public static void setChangeWebSettingFunc(Method.Action1<WebSettings> webSettingFunc) {
    changeWebSettingFunc = webSettingFunc;
  }
}
