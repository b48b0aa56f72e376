/*
 * Builds, in code, a scrollable list with one switch per saved API permission row, labelled with
 * the app code and a readable scope name. Each toggle is written straight back through
 * ApiScopeSetModel.setApiScope.
 */
package com.quaviro.app;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;

import com.quaviro.android.dbflow.sql.language.Select;
import com.quaviro.db.ApiScopeDefiner;
import com.quaviro.db.ApiScopeSetModel;
import com.quaviro.nativeplugin.plugins.AbstractApiScopeManager;
import com.quaviro.nativeplugin.plugins.IApiScopeManager;

/**
 * 开发者菜单：各应用已保存的api授权，可逐项开关
 */
public class ScopeSettingsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("授权设置");
        LinearLayout listLayout = new LinearLayout(this);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        IApiScopeManager manager = IApiScopeManager.newInstance();
        for (ApiScopeSetModel model : new Select().from(ApiScopeSetModel.class).queryList()) {
            // Defaults to the raw scope code. When the manager is an AbstractApiScopeManager, a
            // definer with the same code supplies the display name, and the last matching definer
            // wins because the loop does not stop.
            String name = model.getScopeCode();
            if (manager instanceof AbstractApiScopeManager) {
                for (ApiScopeDefiner definer : ((AbstractApiScopeManager) manager).getConfig()) {
                    if (definer.getScopeCode().equals(model.getScopeCode()))
                        name = definer.getName();
                }
            }
            Switch scopeSwitch = new Switch(this);
            // Two spaces separate the parts, e.g. app code A1 and scope name Camera give "A1
            // Camera".
            scopeSwitch.setText(model.getAppCode() + "  " + name);
            scopeSwitch.setChecked(model.isAllow());
            scopeSwitch.setOnCheckedChangeListener((view, isChecked) ->
                    ApiScopeSetModel.setApiScope(model.geteCode(), model.getAppCode(), model.getScopeCode(), isChecked));
            listLayout.addView(scopeSwitch);
        }
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(listLayout);
        setContentView(scrollView);
    }
}
