/*
 * Hosts an app inside one full-screen fragment: onCreate reads the app code, entry point and
 * parameter map from the launching intent, hands them to a new AppFragment and installs it at once
 * into a container built in code. The entry info and app model are read back later from that
 * fragment's entry fragment.
 */
package com.quaviro.app;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.quaviro.appcontainer.R;
import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.IEntryInfoProvider;
import com.quaviro.utils.activity.BaseActivity;
import com.noober.background.BackgroundLibrary;

import java.util.Map;

public class AppActivity extends BaseActivity implements IAppActivity {
    protected AppFragment appFragment;
    protected String appCode;
    protected String entryPoint;
    protected Map<String, Object> params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The injection runs before super.onCreate, because the library hooks view inflation and
        // needs to be in place before the base class sets it up.
        BackgroundLibrary.inject(this);
        super.onCreate(savedInstanceState);
        FrameLayout layout = new FrameLayout(this);
        // The id gives the fragment transaction below a container to target.
        layout.setId(R.id.app_activity_content_id);
        setContentView(layout);
        Intent intent = getIntent();
        appCode = intent.getStringExtra("code");
        entryPoint = intent.getStringExtra("entryPoint");
        // The extra must have been stored as a Serializable map; the cast is unchecked, and a
        // missing extra gives null.
        params = (Map<String, Object>) intent.getSerializableExtra("params");
        appFragment = new AppFragment();
        appFragment.init(appCode, entryPoint, params);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.app_activity_content_id, appFragment);
        // Committing now means the fragment is attached when onCreate returns, so getEntryInfo can
        // reach its entry fragment right away; allowing state loss keeps the commit from throwing
        // after state is saved.
        transaction.commitNowAllowingStateLoss();
    }

    @Override
    public IAppModel getAppModel() {
        // Only an AppEntryInfo carries a model; any other EntryInfo, or none, gives null.
        EntryInfo entryInfo = getEntryInfo();
        if(entryInfo instanceof AppEntryInfo) {
            return ((AppEntryInfo) entryInfo).getAppModel();
        }
        return null;
    }

    @Override
    public EntryInfo getEntryInfo() {
        if (appFragment.entryFragment instanceof IEntryInfoProvider) {
            return ((IEntryInfoProvider) appFragment.entryFragment).getEntryInfo();
        }
        return null;
    }
}
