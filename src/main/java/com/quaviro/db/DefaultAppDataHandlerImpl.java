/*
 * Implements the app data handler on top of the DefaultAppModelImpl table. Reads run Select
 * queries; delete and save cast the model and call its own persistence methods.
 */
package com.quaviro.db;

import com.quaviro.android.dbflow.sql.language.Select;
import com.quaviro.app.AppDataHandler;
import com.quaviro.app.IAppModel;

import java.util.ArrayList;
import java.util.List;

public class DefaultAppDataHandlerImpl implements AppDataHandler.IAppDataHandler {
    @Override
    public List<IAppModel> getList() {
        // Copying into a new ArrayList turns the query result into a List<IAppModel> sorted by
        // name, which the caller can modify.
        return new ArrayList<>(new Select().from(DefaultAppModelImpl.class)
                .orderBy(DefaultAppModelImpl_Table.name, true)
                .queryList());
    }

    @Override
    public IAppModel getByCode(String code) {
        return (IAppModel) new Select().from(DefaultAppModelImpl.class)
                .where(DefaultAppModelImpl_Table.code.eq(code))
                .querySingle();
    }

    @Override
    public void delete(IAppModel appInfo) {
        as(appInfo).delete();
    }

    @Override
    public void save(IAppModel appInfo) {
        as(appInfo).save();
    }

    /**
     * This cast throws ClassCastException for any IAppModel that is not a DefaultAppModelImpl, so
     * delete and save accept only models of this table.
     */
    protected static DefaultAppModelImpl as(IAppModel i) {
        return (DefaultAppModelImpl) i;
    }
}
