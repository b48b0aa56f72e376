/*
 * Hosts a CordovaHostView inside an AndroidX Fragment by forwarding lifecycle callbacks, activity
 * results, saved-state events, back presses and refreshes to it. The host view is created in the
 * constructor, so it already exists when setEntryInfo and onAttach reach it. In each overridden
 * Fragment callback except onCreateView, the framework's super call runs first and the host view
 * is notified afterwards.
 */
package com.quaviro.cordova260.nativeplugin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.quaviro.cordova260.nativeplugin.host.CordovaHostView;
import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.activity.IHostFragment;
import com.quaviro.nativeplugin.host.IActivityBinder;
import com.quaviro.nativeplugin.host.IRefreshListener;
import com.quaviro.utils.activity.IBackPressListener;

public class CordovaFragment extends Fragment implements
  IHostFragment,
  IActivityBinder,
  IBackPressListener,
  IRefreshListener {

  protected CordovaHostView cordovaHostView;

  public CordovaFragment(){
    cordovaHostView = new CordovaHostView();
  }

  /**
   * Passes the entry straight to the host view; CordovaEngine.createEngineFragment calls this
   * right after building the fragment.
   */
  public void setEntryInfo(EntryInfo entryInfo) {
    cordovaHostView.setEntryInfo(entryInfo);
  }

  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    cordovaHostView.onAttach(context);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The view tree comes entirely from the host view, and the inflater, container and saved state
    // are ignored.
    return cordovaHostView.createView();
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    cordovaHostView.onActivityCreated(savedInstanceState);
  }

  @Override
  public void onStart() {
    super.onStart();
    cordovaHostView.onStart();
  }

  @Override
  public void onResume() {
    super.onResume();
    cordovaHostView.onResume();
  }

  @Override
  public void onPause() {
    super.onPause();
    cordovaHostView.onPause();
  }

  @Override
  public void onStop() {
    super.onStop();
    cordovaHostView.onStop();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    cordovaHostView.onDestroy();
  }

  @Override
  public void onFragmentResume() {
    cordovaHostView.onFragmentResume();
  }

  @Override
  public void onFragmentPause() {
    cordovaHostView.onFragmentPause();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent){
    super.onActivityResult(requestCode, resultCode, intent);
    cordovaHostView.onActivityResult(requestCode, resultCode, intent);
  }

  @Override
  public void onSaveInstanceState(@NonNull Bundle outState){
    super.onSaveInstanceState(outState);
    cordovaHostView.onSaveInstanceState(outState);
  }

  @Override
  public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
    super.onViewStateRestored(savedInstanceState);
    cordovaHostView.onViewStateRestored(savedInstanceState);
  }

  @Override
  public boolean onBackPress() {
    return  cordovaHostView.onBackPress();
  }

  @Override
  public void refresh() {
    cordovaHostView.refresh();
  }
}
