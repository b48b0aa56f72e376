/*
 * Looks up a contact by calling a Flutter method over the plugin channel. The returned map is
 * wrapped in an IUserEntity whose getters read that map on each call.
 */
package com.quaviro.app;

import android.graphics.Bitmap;

import bingo.link.api.IContactApi;
import bingo.link.api.IUserEntity;

import com.quaviro.nativeplugin.FlutterChannelUtil;
import com.quaviro.nativeplugin.plugins.LinkPluginBase;

import java.util.HashMap;
import java.util.Map;

/**
 * 宿主 Linkx 的通讯录：用户信息在 Flutter 侧
 */
public class ContactApi implements IContactApi {

    @Override
    public IUserEntity getByMobile(String mobile) {
        Map<String, Object> params = new HashMap<>();
        params.put("keyword", mobile);
        // The mobile number is sent as the search keyword. The result is cast to a raw Map, so
        // anything other than a map or null fails with ClassCastException.
        Map user = (Map) FlutterChannelUtil.invokeFlutterMethod(LinkPluginBase.PLUGIN_CODE, "getUserInfoByCellphoneOrEmail", params);
        if (user == null) {
            return null;
        }
        return new IUserEntity() {
            @Override
            public String getLoginId() {
                // Values are cast to String, so a key missing from the map gives null.
                return (String) user.get("loginId");
            }

            @Override
            public void loadAvatar() {
            }

            /**
             * 头像由 Flutter 侧显示，这里用默认头像
             */
            @Override
            public Bitmap getAvatar() {
                return null;
            }

            @Override
            public String getName() {
                return (String) user.get("name");
            }

            @Override
            public String getUserId() {
                return (String) user.get("userId");
            }

            @Override
            public String getOrgName() {
                return (String) user.get("orgName");
            }
        };
    }
}
