/*
 * Decides which plugin method calls from an app entry are checked against API scopes, and supplies
 * the scope definitions. inspectMethod skips the inherited check for entries without an app code
 * or name, for whitelisted codes, and whenever the Flutter side does not answer TRUE to
 * apiScopeEnable; only otherwise does it call the superclass. getConfig builds five scopes (login
 * user, dialing, location, microphone recording, saving to the gallery), each mapping plugin and
 * method pairs to localized name and tip strings, and caches them statically per locale.
 */
package com.quaviro.appcontainer;

import android.content.Context;
import android.text.TextUtils;

import com.quaviro.app.LinkxApplication;
import com.quaviro.db.ApiScopeDefiner;
import com.quaviro.nativeplugin.FlutterChannelUtil;
import com.quaviro.nativeplugin.plugins.AbstractApiScopeManager;
import com.quaviro.utils.MapUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import yuwa.life.app.R;

public class LinkApiScopeManager extends AbstractApiScopeManager {
    /**
     * Shared across all instances; getConfig rebuilds it when it is null or the locale has
     * changed.
     */
    static List<ApiScopeDefiner> _config = null;
    /**
     * Compared by reference, so an equal but distinct Locale object also triggers a rebuild.
     */
    static Locale _configLocale = null;
    /**
     * App codes that bypass the scope check entirely; a subclass can override this to change the
     * set.
     */
    protected List<String> appCodeWhiteList() {
        return Arrays.asList("XYLink", "MobilePortalH5");
    }

    @Override
    public void inspectMethod(Context context, String pluginName, String methodName) throws Throwable {
        // entryInfo comes from the superclass; a non-String value under either key throws
        // ClassCastException here.
        String appId = (String) MapUtil.getOrDefault(entryInfo.getPrivateArguments(), "appCode", null);
        String title = (String) MapUtil.getOrDefault(entryInfo.getPrivateArguments(), "appName", null);

        if(TextUtils.isEmpty(appId) || TextUtils.isEmpty(title))
            return;

        if(appCodeWhiteList().contains(appId))
            return;

        Map<String, Object> params = new HashMap<>();
        params.put("appCode", appId);

        // Any answer other than Boolean.TRUE, including null, turns the check off for this call.
        Object temp = FlutterChannelUtil.invokeFlutterMethod("link", "apiScopeEnable", params);
        if(!Boolean.TRUE.equals(temp)) {
            return;
        }

        super.inspectMethod(context, pluginName, methodName);
    }

    @Override
    public List<ApiScopeDefiner> getConfig() {
        // Rebuilding resolves the string resources again, so names and tips follow a language
        // switch.
        if(_config == null || _configLocale != LinkxApplication.instance.getResources().getConfiguration().locale) {
            _configLocale = LinkxApplication.instance.getResources().getConfiguration().locale;

            List<ApiScopeDefiner> list = new ArrayList<>();

            ApiScopeDefiner userDefiner = new ApiScopeDefiner();
            userDefiner.setScopeCode("loginUser");
            userDefiner.setName(LinkxApplication.instance.getString(R.string.user_permissions));
            userDefiner.setTipContent(LinkxApplication.instance.getString(R.string.get_your_user_information));
            userDefiner.addAction(new ApiScopeDefiner.ApiScopeAction("LinkPlugin", "getLoginInfo"));
            list.add(userDefiner);

            ApiScopeDefiner dialDefiner = new ApiScopeDefiner();
            dialDefiner.setScopeCode("dial");
            dialDefiner.setName(LinkxApplication.instance.getString(R.string.make_phone_call));
            dialDefiner.setTipContent(LinkxApplication.instance.getString(R.string.access_the_dialing_phone_number_function));
            dialDefiner.addAction(new ApiScopeDefiner.ApiScopeAction("PhonePlugin", "dial"));
            list.add(dialDefiner);

            ApiScopeDefiner locationDefiner = new ApiScopeDefiner();
            locationDefiner.setScopeCode("location");
            locationDefiner.setName(LinkxApplication.instance.getString(R.string.the_geographical_position));
            locationDefiner.setTipContent(LinkxApplication.instance.getString(R.string.get_your_location_information));
            locationDefiner.addAction(new ApiScopeDefiner.ApiScopeAction("LocationPlugin", "location"));
            // Both location methods share one scope, so a single grant covers location and
            // startRequestLocation.
            locationDefiner.addAction(new ApiScopeDefiner.ApiScopeAction("LocationPlugin", "startRequestLocation"));
            list.add(locationDefiner);

            // Despite the variable name, this scope covers microphone recording through
            // RecordVoice.recordStart.
            ApiScopeDefiner videoDefiner = new ApiScopeDefiner();
            videoDefiner.setScopeCode("record");
            videoDefiner.setName(LinkxApplication.instance.getString(R.string.the_microphone));
            videoDefiner.setTipContent(LinkxApplication.instance.getString(R.string.access_your_microphone_function));
            videoDefiner.addAction(new ApiScopeDefiner.ApiScopeAction("RecordVoice", "recordStart"));
            list.add(videoDefiner);

            ApiScopeDefiner writePhotoAlbumDefiner = new ApiScopeDefiner();
            writePhotoAlbumDefiner.setScopeCode("writePhotosAlbum");
            writePhotoAlbumDefiner.setName(LinkxApplication.instance.getString(R.string.save_to_album));
            writePhotoAlbumDefiner.setTipContent(LinkxApplication.instance.getString(R.string.save_pictures_or_videos_to_your_album));
            writePhotoAlbumDefiner.addAction(new ApiScopeDefiner.ApiScopeAction("FilePlugin", "saveToGallery"));
            list.add(writePhotoAlbumDefiner);

            // Callers receive this same list instance, so any change they make to it lasts until
            // the next rebuild.
            _config = list;
        }
        return _config;
    }
}
