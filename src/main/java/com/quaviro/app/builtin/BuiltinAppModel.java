/*
 * Extends the default app model with an install-package field, and saves instances through the
 * parent type's model adapter.
 */
package com.quaviro.app.builtin;

import com.quaviro.android.dbflow.config.FlowManager;
import com.quaviro.db.DefaultAppModelImpl;

public class BuiltinAppModel extends DefaultAppModelImpl {
    protected String installPackage;

    public String getInstallPackage() {
        return installPackage;
    }

    public void setInstallPackage(String installPackage) {
        this.installPackage = installPackage;
    }

    @Override
    public void save() {
        // The adapter is looked up for DefaultAppModelImpl, not for this subclass, so saving goes
        // through the parent type's adapter.
        FlowManager.getModelAdapter(DefaultAppModelImpl.class).save(this);
    }
}
