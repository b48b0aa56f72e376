/*
 * Hosts a Weex page as an AndroidX Fragment by forwarding every lifecycle, state, result, back and
 * refresh callback to one WeexHostView, which does the actual work. The host view is created
 * together with the fragment, so setEntryInfo can be called before the fragment is attached, as
 * WeexEngine.createEngineFragment does. Where the superclass is called, it runs first and the host
 * view second.
 */
package com.quaviro.weex.nativeplugin;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.activity.IHostFragment;
import com.quaviro.nativeplugin.host.IActivityBinder;
import com.quaviro.nativeplugin.host.IRefreshListener;
import com.quaviro.utils.activity.IBackPressListener;
import com.quaviro.weex.nativeplugin.host.WeexHostView;

public class WeexFragment extends Fragment implements IHostFragment, IActivityBinder, IBackPressListener, IRefreshListener {
    /**
     * Owned by this fragment alone; one host view per fragment instance.
     */
    protected WeexHostView weexHostView=new WeexHostView();


    /**
     * Passes the entry straight to the host view; nothing is stored on the fragment itself.
     */
    public void setEntryInfo(EntryInfo entryInfo) {
        weexHostView.setEntryInfo(entryInfo);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        weexHostView.onAttach(context);
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflater, container and saved state are ignored; the host view builds its own root
        // view.
        return weexHostView.createView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        weexHostView.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        weexHostView.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        weexHostView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        weexHostView.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        weexHostView.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        weexHostView.onDestroy();
    }

    /**
     * These are not Fragment lifecycle methods, so there is no superclass call; they are forwarded
     * as they are.
     */
    @Override
    public void onFragmentResume() {
        weexHostView.onFragmentResume();
    }

    @Override
    public void onFragmentPause() {
        weexHostView.onFragmentPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        weexHostView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onBackPress() {
        // The host view's answer is returned unchanged, so the host view decides whether back is
        // consumed.
        return weexHostView.onBackPress();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outstate) {
        super.onSaveInstanceState(outstate);
        // The superclass writes its saved state first, then the host view writes into the same
        // bundle.
        weexHostView.onSaveInstanceState(outstate);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        weexHostView.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void refresh(){
        weexHostView.refresh();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        weexHostView.onConfigurationChanged(newConfig);
    }
}
