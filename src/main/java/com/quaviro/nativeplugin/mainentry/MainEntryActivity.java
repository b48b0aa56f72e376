/*
 * Activity that shows one page: it reads an EntryInfo from the intent extra entryInfo, gets a
 * fragment from EngineFragmentFactory and places it in a FrameLayout that forms the whole content
 * view. The container id is generated once and kept in the saved state.
 */
package com.quaviro.nativeplugin.mainentry;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.utils.activity.BaseActivity;

/**
 * 默认的页面入口 Activity：intent 中的 entryInfo 由对应引擎的 Fragment 显示
 */
public class MainEntryActivity extends BaseActivity {

    private static final String KEY_CONTAINER_ID = "containerId";

    private int mContainerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EntryInfo entryInfo = (EntryInfo) getIntent().getSerializableExtra("entryInfo");
        FrameLayout contentView = new FrameLayout(this);
        // Reusing the saved id keeps the container id equal to the one the fragment manager
        // recorded for restored fragments.
        mContainerId = savedInstanceState != null ? savedInstanceState.getInt(KEY_CONTAINER_ID, View.NO_ID) : View.NO_ID;
        if (mContainerId == View.NO_ID) {
            mContainerId = View.generateViewId();
        }
        contentView.setId(mContainerId);
        setContentView(contentView);
        Fragment fragment = (Fragment) EngineFragmentFactory.getInstance().create(entryInfo);
        // replace removes any fragment restored into this container, so a fresh fragment is
        // created each time onCreate runs.
        getSupportFragmentManager().beginTransaction().replace(contentView.getId(), fragment).commitNowAllowingStateLoss();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CONTAINER_ID, mContainerId);
    }
}
