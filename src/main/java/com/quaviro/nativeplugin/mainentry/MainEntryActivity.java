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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EntryInfo entryInfo = (EntryInfo) getIntent().getSerializableExtra("entryInfo");
        FrameLayout contentView = new FrameLayout(this);
        contentView.setId(View.generateViewId());
        setContentView(contentView);
        Fragment fragment = (Fragment) EngineFragmentFactory.getInstance().create(entryInfo);
        getSupportFragmentManager().beginTransaction().replace(contentView.getId(), fragment).commitNowAllowingStateLoss();
    }
}
