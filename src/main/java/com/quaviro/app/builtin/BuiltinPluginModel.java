/*
 * Extends the plugin model with an install-package field and its own download progress text, and
 * saves instances through the parent type's model adapter.
 */
package com.quaviro.app.builtin;

import com.quaviro.android.dbflow.config.FlowManager;
import com.quaviro.db.PluginModel;

public class BuiltinPluginModel extends PluginModel {
    protected String installPackage;

    public String getInstallPackage() {
        return installPackage;
    }

    public void setInstallPackage(String installPackage) {
        this.installPackage = installPackage;
    }

    @Override
    public String downloadDescription(int progress) {
        // The final %% yields a literal percent sign, so a progress of 40 makes the text end in
        // "40%".
        return String.format("正在初始化内置插件 %s:%s%%", getName(), progress);
    }

    @Override
    public void save() {
        // As with the app model, the adapter is that of PluginModel rather than of this subclass.
        FlowManager.getModelAdapter(PluginModel.class).save(this);
    }
}
