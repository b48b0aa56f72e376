/*
 * Activity with a bottom tab bar built in code; the intent's tabs extra is a list of maps, each
 * with an entryInfo and a title. For each tab it finds or creates an engine fragment, added hidden
 * under the tag "tab" plus its index, and a button that selects it; tab 0 is shown last. selectTab
 * shows only the fragment at the given index and hides all others.
 */
package com.quaviro.nativeplugin.hostlayout;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.mainentry.EngineFragmentFactory;
import com.quaviro.utils.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 底部标签页宿主：intent 中 tabs 的每一项，entryInfo 由对应引擎的 Fragment 显示，title 为标签文字
 */
public class TabHostActivity extends BaseActivity {
    protected List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Precondition: the intent carries a non-null tabs list, or the loop below throws.
        List<Map<String, Object>> tabs = (List<Map<String, Object>>) getIntent().getSerializableExtra("tabs");
        LinearLayout contentView = new LinearLayout(this);
        contentView.setOrientation(LinearLayout.VERTICAL);
        FrameLayout fragmentLayout = new FrameLayout(this);
        // A fixed id lets the fragment manager put restored fragments back into this container
        // after recreation.
        fragmentLayout.setId(android.R.id.tabcontent);
        LinearLayout tabBar = new LinearLayout(this);
        // Height 0 with weight 1 gives the fragment area all height left over after the tab bar.
        contentView.addView(fragmentLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        contentView.addView(tabBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(contentView);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Map<String, Object> tab : tabs) {
            // index equals the tab's position, since fragments grows by one per tab; the click
            // lambda captures this value.
            int index = fragments.size();
            // After recreation the fragment manager restores fragments by tag, so an existing tab
            // fragment is reused instead of a second one being added.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("tab" + index);
            if (fragment == null) {
                fragment = (Fragment) EngineFragmentFactory.getInstance().create((EntryInfo) tab.get("entryInfo"));
                // New fragments start hidden; selectTab(0) below decides which one is visible.
                transaction.add(fragmentLayout.getId(), fragment, "tab" + index).hide(fragment);
            }
            fragments.add(fragment);
            Button tabView = new Button(this);
            tabView.setText((String) tab.get("title"));
            tabView.setOnClickListener(v -> selectTab(index));
            // Width 0 with weight 1 splits the bar evenly, e.g. three tabs take one third each.
            tabBar.addView(tabView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        // Committed at once so every fragment is attached before selectTab builds its show/hide
        // transaction.
        transaction.commitNowAllowingStateLoss();
        // With an empty tabs list nothing is shown.
        selectTab(0);
    }

    public void selectTab(int index) {
        // An index outside the list hides every tab.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            if (i == index) {
                transaction.show(fragments.get(i));
            } else {
                transaction.hide(fragments.get(i));
            }
        }
        transaction.commitNowAllowingStateLoss();
    }
}
