package com.quaviro.appcontainer.db;

import com.quaviro.android.dbflow.structure.BaseModel;
import com.quaviro.app.AppDataHandler;
import com.quaviro.app.IAppModel;

import java.util.ArrayList;
import java.util.List;

public class LinkAppDataHandler implements AppDataHandler.IAppDataHandler {
    @Override
    public List<IAppModel> getList() {
        List<DbAppModel> list = DbAppModel.getList();
        List<IAppModel> rtn = new ArrayList<>();
        for (DbAppModel item : list) {
            rtn.add(new AppModelImpl(item));
        }
        return rtn;
    }


    @Override
    public IAppModel getByCode(String code) {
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
        as(app).appModel.delete();
    }

    @Override
    public void save(IAppModel app) {
        (app instanceof AppModelImpl ? as(app).appModel : (BaseModel) app).save();
    }

    protected static AppModelImpl as(IAppModel app) {
        return (AppModelImpl) app;
    }

}
