/*
 * Adapts DbAppModel rows to the IAppModel interface that AppDataHandler expects. Each row is
 * wrapped in AppModelImpl on the way out and unwrapped again for delete and save. A model that is
 * not already an AppModelImpl is resolved first, by lookup for delete and by conversion for save.
 */
package com.quaviro.appcontainer.db;

import com.quaviro.app.AppDataHandler;
import com.quaviro.app.IAppModel;

import java.util.ArrayList;
import java.util.List;

public class LinkAppDataHandler implements AppDataHandler.IAppDataHandler {
    @Override
    public List<IAppModel> getList() {
        // An empty table yields an empty list, never null.
        List<DbAppModel> list = DbAppModel.getList();
        List<IAppModel> rtn = new ArrayList<>();
        for (DbAppModel item : list) {
            rtn.add(new AppModelImpl(item));
        }
        return rtn;
    }


    @Override
    public IAppModel getByCode(String code) {
        // The incoming code is split so that index 0 holds eCode and index 1 holds the app code,
        // and both are used in the lookup. No matching row gives null.
        String[] ecodeAndAppCode = AppModelImpl.unWrapECodeAndAppCode(code);

        String eCode = ecodeAndAppCode[0];
        DbAppModel dbAppModel = DbAppModel.getByCode(ecodeAndAppCode[1], eCode);
        if (dbAppModel == null) {
            return null;
        }
        return new AppModelImpl(dbAppModel);
    }

    @Override
    public void delete(IAppModel app) {
        // A model of another type is swapped for the stored row with the same code before
        // deleting.
        as(app instanceof AppModelImpl ? app : getByCode(app.getCode())).appModel.delete();
    }

    @Override
    public void save(IAppModel app) {
        as(app instanceof AppModelImpl ? app : toAppModel(app)).appModel.save();
    }

    /**
     * 内置应用与商店应用存在同一张表
     */
    protected static AppModelImpl toAppModel(IAppModel app) {
        DbAppModel model = new DbAppModel();
        model.setCode(app.getCode());
        model.setName(app.getName());
        model.setVersionNum(app.getVersionNumber());
        // Maps the app type to a framework constant: apk becomes NATIVE_APP, cordova260 becomes
        // BINGO_TOUCH, weex becomes WEEX, and any other type becomes CORDOVA. Only code, name,
        // version number, framework type and entry URL are copied; the other fields keep what a
        // new DbAppModel holds.
        switch (IAppModel.AppType.fromType(app.getType())) {
            case apk:
                model.setAppFrameworkType(DbAppModel.NATIVE_APP);
                break;
            case cordova260:
                model.setAppFrameworkType(DbAppModel.BINGO_TOUCH);
                break;
            case weex:
                model.setAppFrameworkType(DbAppModel.WEEX);
                break;
            default:
                model.setAppFrameworkType(DbAppModel.CORDOVA);
                break;
        }
        model.setAppUrl(app.getEntryPoint());
        return new AppModelImpl(model);
    }

    /**
     * This is a plain cast, so a value that is not an AppModelImpl throws ClassCastException.
     */
    protected static AppModelImpl as(IAppModel app) {
        return (AppModelImpl) app;
    }

}
