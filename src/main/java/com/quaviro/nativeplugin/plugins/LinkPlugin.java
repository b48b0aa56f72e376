/*
 * Implements the native side of a plugin whose methods are called by name from Flutter, each
 * receiving an argument map and reporting back through an ICallbackContext. Most methods forward
 * their arguments to the Flutter side through FlutterChannelUtil.invokeFlutterMethod and return
 * whatever comes back. Others launch Android activities, read or change process-wide state such as
 * the locale fields on LinkxApplication.instance and the token in AppSsoClient, or hand the call
 * and its callback to another registered plugin. Flows that need an activity result register an
 * intercept on the inherited nativePluginChannel, except requestAuth, which blocks its calling
 * thread until the result arrives.
 */
package com.quaviro.nativeplugin.plugins;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.webkit.CookieManager;

import bingo.link.action.ActionInvokeContext;
import bingo.link.action.ActionInvokerManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quaviro.NormalFragmentActivity;
import com.quaviro.app.LanguageUtils;
import com.quaviro.app.LinkxApplication;
import com.quaviro.app.develop.DevelopMainFragment;
import com.quaviro.appcontainer.serviceapi.LinkAppServiceApi;
import com.quaviro.auth.AppSsoClient;
import com.quaviro.log.LogcatFileSaverImpl;
import com.quaviro.log.UncaughtExceptionHandlerInterceptor;
import com.quaviro.nativeplugin.EntryInfoData;
import com.quaviro.nativeplugin.FlutterChannelUtil;
import com.quaviro.nativeplugin.NativeMethod;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.nativeplugin.methodobj.IMethodObj;
import com.quaviro.nativeplugin.plugins.iinterface.flutter.BrowseMultiMedia;
import com.quaviro.nativeplugin.plugins.iinterface.flutter.Download;
import com.quaviro.nativeplugin.plugins.iinterface.flutter.FileBrowse;
import com.quaviro.nativeplugin.plugins.iinterface.flutter.OperationLog;
import com.quaviro.sso.TokenModel;
import com.quaviro.utils.ArrayUtil;
import com.quaviro.utils.MapUtil;
import com.quaviro.utils.OObject;
import com.quaviro.utils.Util;
import com.quaviro.utils.activity.ActivityResultAction;
import com.quaviro.utils.activity.IActivityResultActionManager;
import com.quaviro.view.FontSize;
import com.quaviro.view.HeaderView;
import com.quaviro.view.webview.LinkWebView;
import com.quaviro.view.webview.LinkWebViewActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The pluginName here is link, the same name used as the Flutter channel in most
 * invokeFlutterMethod calls below.
 */
@NativePluginHandlerRegister(pluginName = "link")
public class LinkPlugin extends LinkPluginShare {

    /**
     * Runs the action string through ActionInvokerManager first. If that throws anything, it falls
     * back to starting a fixed activity class inside the package named by args.packageName, passes
     * the raw action string as action_params, and answers only once that activity returns.
     */
    @NativeMethod
    public void invokeAction(Map args, final ICallbackContext callbackContext) {
        String actionString = (String) args.get("action");
        final Map defaultParams = (Map) args.get("defaultParams");
        try {
            // The context carries both the raw action string and the optional defaultParams map,
            // which stays null when the key is absent.
            ActionInvokeContext ctx = new ActionInvokeContext();
            ctx.setActionParamString(actionString);
            ctx.setDefaultParams(defaultParams);
            ActionInvokerManager.invoke(getContext(), ctx);
            callbackContext.success();
        }catch (Throwable ex){
            ex.printStackTrace();
            // The target package is read only on this fallback path, so callers that expect the
            // fallback must supply it.
            String packageName = (String) args.get("packageName");

            Intent intent = new Intent();
            intent.setPackage(getContext().getPackageName());
            intent.setComponent(new ComponentName(packageName, "com.quaviro.sled.activity.HandleLinkShortcutActionActivity"));
            // The activity gets the unparsed action string under action_params, not a decoded
            // form.
            intent.putExtra("action_params", actionString);
            getActivity().startActivityForResult(intent, 0);

            // The intercept ignores requestCode. RESULT_OK maps to success and any other code maps
            // to error. Both carry the Serializable result extra, or null when no data Intent came
            // back.
            nativePluginChannel.addActivityResultIntercept((requestCode, resultCode, data) -> {

                Serializable  res = null;
                if (data != null) {
                    res = data.getSerializableExtra("result");
                }
                if (resultCode == Activity.RESULT_OK) {
                    callbackContext.success(res);
                } else {
                    callbackContext.error(res);

                }
            });

        }


    }



    /**
     * Reports the same boolean twice: to the callback and as the return value.
     */
    @NativeMethod
    public boolean isInstalledLink(Map args, final ICallbackContext callbackContext){
        String packageName = (String) args.get("packageName");
        boolean res = isInstalledLink(packageName);
        callbackContext.success(res);
        return res;
    }

    /**
     * 请求请求刷新token授权
     * @param args  {packageName}
     * @param callbackContext
     */
    @NativeMethod
    public void requestAuth(Map args, final ICallbackContext callbackContext){
        // Delegates to the static requestAuth, which blocks until the token activity returns. A
        // null or empty token, whether from a cancelled result or from an exception swallowed
        // there, is reported as an error.
        String packageName = (String) args.get("packageName");
        String token = requestAuth(packageName, nativePluginChannel.getActivity());
        if (TextUtils.isEmpty(token)) {
            callbackContext.error("取消授权");
        } else {
            callbackContext.success(token);
        }
    }

    @NativeMethod
    public void  getLoginInfo(Map args, final ICallbackContext callbackContext) throws Throwable {
        // Forwards the unchanged args to the getLoginInfo method on the auth channel, not on link.
        // Any failure propagates out of this method instead of reaching the callback.
        Object res = FlutterChannelUtil.invokeFlutterMethod("auth", "getLoginInfo",  args);
        callbackContext.success(res);
    }

    @NativeMethod
    public void initAppService(Map args, final ICallbackContext callbackContext){
        // Missing keys reach LinkAppServiceApi.init as null, because nothing is checked here.
        String appApiUri = (String) args.get("appApiUri");
        String storeUri = (String) args.get("storeUri");
        LinkAppServiceApi.init(appApiUri, storeUri);
        callbackContext.success();
    }

    /**
     * Returns true when at least one activity resolves the refresh-token action under
     * MATCH_DEFAULT_ONLY. With a null or empty packageName no package filter is set, so an app
     * from any package that handles the action counts.
     */
    public static boolean isInstalledLink(String packageName)
    {

        PackageManager mPm = LinkxApplication.instance.getPackageManager();
        Intent intent = new Intent("com.quaviro.refreshToken");
        if (!TextUtils.isEmpty(packageName))
            intent.setPackage(packageName);

        List<ResolveInfo> resInfoList = mPm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return resInfoList.size() > 0;
    }

    /**
     * Starts the refresh-token activity through the activity's result manager, then parks the
     * calling thread until the result callback notifies. A non-empty accessToken is stored in
     * AppSsoClient and returned. Every Throwable, including a failed cast of activity to
     * IActivityResultActionManager, is swallowed and yields null.
     */
    public static String requestAuth(String packageName, Activity activity) {
        String token = null;
        try {
            // This holder is shared by the result callback, which writes the token, and the
            // waiting thread, which reads it. It also serves as the monitor for wait and notify.
            final OObject lockObj = new OObject<String>();
            IActivityResultActionManager activityResultManager = (IActivityResultActionManager) activity;
            Intent intent = new Intent("com.quaviro.refreshToken");
            if (!TextUtils.isEmpty(packageName))
                intent.setPackage(packageName);
            activityResultManager.startActivityForResult(intent, new ActivityResultAction(activityResultManager) {
                @Override
                public void run(Integer requestCode, Integer resultCode, Intent data) {
                    try {
                        // The token is set only on RESULT_OK. A null data Intent here throws, is
                        // caught below, and leaves the holder empty.
                        if (resultCode == Activity.RESULT_OK) {
                            String token = data.getStringExtra("accessToken");
                            lockObj.set(token);
                        }
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                    }finally {
                        // Notifying in finally wakes the waiter even when reading the extra
                        // failed, so the caller still returns with a null token.
                        synchronized (lockObj){
                            lockObj.notifyAll();
                        }
                    }

                }
            });

            synchronized (lockObj) {
                lockObj.wait();
            }
            // The value is null whenever the result was not RESULT_OK or carried no accessToken
            // extra.
            token = (String)lockObj.get();
            if (!TextUtils.isEmpty(token)) {
                // Only the access token is set on the new TokenModel. No other token fields are
                // filled.
                TokenModel tokenModel = new TokenModel();
                tokenModel.setAccessToken(token);
                AppSsoClient.getInstance().setToken(tokenModel);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return token;
    }


    @NativeMethod
    public void startDevelop(Map args, final ICallbackContext callbackContext){
        // Launches a NormalFragmentActivity hosting DevelopMainFragment and reports success at
        // once, without waiting for that screen.
        Intent intent = NormalFragmentActivity.makeIntent(getContext(), DevelopMainFragment.class);
        getContext().startActivity(intent);
        callbackContext.success();
    }

    @NativeMethod
    public void getLanguage(Map args, final ICallbackContext callbackContext){
        // Returns the localeString field, which onLocaleChanged sets from the locale argument.
        callbackContext.success(LinkxApplication.instance.localeString);
    }


    @NativeMethod
    protected void getThemeColor(Map args, ICallbackContext callbackContext) throws Exception {

        // Rebuilds the Flutter theme map into the key names callers expect. Both color and
        // background_color take appMainColor. A null theme map throws out of this method.
        Map<String,Object> themeData =(Map) FlutterChannelUtil.invokeFlutterMethod("link", "getThemeData",  args);
        Map<String,Object> map = new HashMap<>();
        map.put("color",themeData.get("appMainColor"));
        map.put("background_color",themeData.get("appMainColor"));
        map.put("appBarBackgroundColor",themeData.get("appBarBackgroundColor"));
        map.put("appBarForegroundColor",themeData.get("appBarForegroundColor"));
        callbackContext.success(map);
    }

    /**
     * Registers the result intercept before the first installApk call, so a result produced by
     * that call is already caught. Every outcome is reported through success with a boolean, never
     * through error. A failed first attempt reports false, and the intercept may answer again
     * later.
     */
    @NativeMethod
    protected void installUpgradeFile(Map args, ICallbackContext callbackContext) throws Exception {
        String filePath = (String) args.get("filePath");
        String appId = (String) args.get("appId");
        InstallPluginCore core = new InstallPluginCore();
        core.setFilePath(filePath);
        core.setAppId(appId);
        core.setActivity(getActivity());
        //处理安装过程中的回调
        nativePluginChannel.addActivityResultIntercept((requestCode, resultCode, data) -> {

            // Only RESULT_OK combined with request code 1234 retries installApk. A retry that
            // succeeds reports true, and one that throws reports false.
            if(resultCode==Activity.RESULT_OK&&requestCode==1234)
            {
                try {
                    core.installApk();
                    callbackContext.success(true);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                    callbackContext.success(false);
                }
            }
            else
            {
                // A resultCode of 0 is Activity.RESULT_CANCELED and reports false. Any other
                // combination reports true, for example RESULT_OK (-1) with a request code other
                // than 1234.
                if(resultCode==0)
                {
                    callbackContext.success(false);
                }
                else
                {
                    callbackContext.success(true);
                }
            }
        });
        try {
            core.installApk();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            callbackContext.success(false);
        }
    }

    @NativeMethod
    public void getServerConfigs(Map<String, Object> args, ICallbackContext callbackContext) throws Throwable {
        Object res = FlutterChannelUtil.invokeFlutterMethod("link", "getServerConfigs", args);
        callbackContext.success(res);
    }

    @NativeMethod
    public void getNativeLogPaths(Map<String, Object> args, ICallbackContext callbackContext) throws Throwable {
        // The list order is fixed: the logcat saver root comes first, then the uncaught-exception
        // directory.
        List<String> paths = new ArrayList<>();
        paths.add(LogcatFileSaverImpl.getRootPath());
        paths.add(UncaughtExceptionHandlerInterceptor.getDirPath());
        callbackContext.success(paths);
    }

    @NativeMethod
    public void launchLinkService(Map<String, Object> args, ICallbackContext callbackContext) throws Throwable {
        Object res = FlutterChannelUtil.invokeFlutterMethod("link", "launchLinkService", args);
        callbackContext.success(res);
    }

    @NativeMethod
    public void launchLinkServiceWithDictionary(Map<String, Object> args, ICallbackContext callbackContext) throws Throwable {
        // Like the other one-line forwarders, this passes args unchanged to the same-named Flutter
        // method on the link channel and returns its result as is.
        Object res = FlutterChannelUtil.invokeFlutterMethod("link", "launchLinkServiceWithDictionary", args);
        callbackContext.success(res);
    }

    @NativeMethod
    public void startSearch(Map<String, Object> args, ICallbackContext callbackContext) throws Throwable {
        Object res = FlutterChannelUtil.invokeFlutterMethod("link", "startSearch", args);
        callbackContext.success(res);
    }


    @NativeMethod
    public void execSyncService(Map<String, Object> args, ICallbackContext callbackContext) throws Throwable {
        Object res = FlutterChannelUtil.invokeFlutterMethod("link", "execSyncService", args);
        callbackContext.success(res);
    }

    /**
     * Builds LinkWebView start parameters from the url, the optional header options and the
     * optional layout flags. It then launches LinkWebViewActivity and reports success right after
     * the launch, not when the page closes.
     */
    @NativeMethod
    public void openUrl(Map<String, Object> args, ICallbackContext callbackContext) throws Throwable {
        String url =  (String) args.get("url");

        LinkWebView.StartParams startParams = new LinkWebView.StartParams().setUrl(url);
        List<Map<String, Object>> options = (List<Map<String, Object>>) args.get("options");
        if(!ArrayUtil.isEmpty(options)){

            List<HeaderView.OptionItem> optionItems = new ArrayList<>();
            for(Map<String, Object> option : options){

                HeaderView.OptionItem optionItem = new HeaderView.OptionItem();
                optionItem.setText((String)option.get("text"));
                // Each option's onClick value is wrapped once, outside the click lambda, so every
                // header item keeps its own method object. A tap invokes it with a map holding url
                // and title.
                IMethodObj methodObj = nativePluginChannel.wrapperMethodObj(option.get("onClick"));
                optionItem.setOnClick((url1, title) -> {
                    Map<String, Object> paramMap = new HashMap<String,Object>();
                    paramMap.put("url", url1);
                    paramMap.put("title",title);
                    methodObj.invokeMethod(paramMap);
                });

                optionItems.add(optionItem);

            }

            startParams.setOptions(optionItems);
        }


        // Absent keys leave the StartParams defaults untouched. The layout flag is passed on as
        // its toString form.
        if(args.get("_SystemUiFlagLayout")!=null){
            String systemUiFlagLayout = args.get("_SystemUiFlagLayout").toString();
            startParams.setSystemUiFlagLayout(systemUiFlagLayout);
        }

        if(args.get("showHeaderView")!=null){
            // Boolean.parseBoolean yields true only for the text true, ignoring case. For example,
            // "yes" or "1" gives false.
            boolean showHeaderView = Boolean.parseBoolean(args.get("showHeaderView").toString());
            startParams.setShowHeaderView(showHeaderView);
        }
        Intent intent = LinkWebViewActivity.makeIntent(getContext(),startParams);
        //添加打开类型的一些信息
        intent.putExtra("_AnimationType",(String)args.get("_AnimationType"));
        intent.putExtra("app_height",(String)args.get("app_height"));
        intent.putExtra("rotationType",(String)args.get("rotationType"));

        getContext().startActivity(intent);
        callbackContext.success();
    }

    @NativeMethod
    public void updateTabBadge(Map<String, Object> args, ICallbackContext callbackContext) throws Throwable {
        // The entry's private arguments are merged into the caller's own args map. On a key clash
        // the entry value replaces the caller's value.
        Map<String, Object> entryInfoData = EntryInfoData.get(nativePluginChannel).getPrivateArguments();
        if (entryInfoData != null)
            args.putAll(entryInfoData);
        Object res = FlutterChannelUtil.invokeFlutterMethod("link", "updateTabBadge", args);
        callbackContext.success(res);
    }

    @NativeMethod
    public void fileBrowse(Map<String, Object> args, ICallbackContext callbackContext) throws Throwable {

        FileBrowse.Params params = new FileBrowse.Params();
        params.uri = (String) args.get("uri");
        params.name = (String) args.get("name");
        // Any Number size is narrowed to long and a missing size stays null. fastjson's
        // JSON.toJSON then turns the params object into the map sent to Flutter.
        params.size = args.get("size") == null ? null : ((Number) args.get("size")).longValue();
        Object res = FlutterChannelUtil.invokeFlutterMethod("link", "fileBrowse", (Map<String, Object>) JSON.toJSON(params));
        callbackContext.success(res);
    }

    @NativeMethod
    public void openFileDetailWithScheme(Map<String, Object> args, ICallbackContext callbackContext) throws Throwable {
        // Uses the same Flutter fileBrowse call as fileBrowse, but reads the url and fileName keys
        // instead of uri and name.
        FileBrowse.Params params = new FileBrowse.Params();
        params.uri = (String) args.get("url");
        params.name = (String) args.get("fileName");
        params.size = args.get("size") == null ? null : ((Number) args.get("size")).longValue();
        Object res = FlutterChannelUtil.invokeFlutterMethod("link", "fileBrowse", (Map<String, Object>) JSON.toJSON(params));
        callbackContext.success(res);
    }


    @NativeMethod
    public void browseMultiMedia(Map<String, Object> args, ICallbackContext callbackContext) throws Throwable {

        BrowseMultiMedia.Params params = new BrowseMultiMedia.Params();
        // The start index defaults to 0. The isOptionEnable flag defaults to true and is copied
        // onto every item.
        params.index = (Integer) MapUtil.getOrDefault(args, "position", 0);
        boolean isOptionEnable = (Boolean)MapUtil.getOrDefault(args, "isOptionEnable", true);
        // The data list is required. Each entry is translated from the keys url, thumbUrl,
        // fileSize and fileType into a BrowseMultiMedia.Item.
        for (Map<String, Object> oldItem : (List<Map<String, Object>>) args.get("data")) {
            BrowseMultiMedia.Item item = new BrowseMultiMedia.Item();
            item.uri = (String) oldItem.get("url");
            item.thumbnailUri = (String) oldItem.get("thumbUrl");
            item.fileSize = Util.getLong( MapUtil.getOrDefault(oldItem, "fileSize", 0L));
            // The check uses Integer.equals, so only an Integer with value 2 selects video. Any
            // other value, including null or a Long 2, gives image.
            item.type = new Integer(2).equals (oldItem.get("fileType")) ? BrowseMultiMedia.Item.MediaType.video
                    : BrowseMultiMedia.Item.MediaType.image;
            item.hasOperate=isOptionEnable;
            params.items.add(item);
        }

        Object res = FlutterChannelUtil.invokeFlutterMethod("link", "startMediaBrowser", (Map<String, Object>) JSON.toJSON(params));
        callbackContext.success(res);



    }

    @NativeMethod
    public void getLocation(final Map<String, Object> args, final ICallbackContext callbackContext) throws Throwable {
        // Hands the call and the same callback to another registered plugin, so that plugin sends
        // the reply. getDeivceId and getVersionInfo work the same way.
        nativePluginChannel.getNativePluginManager().execPlugin("baiduLocationPlugin","getLocation",args,callbackContext);

    }

    @NativeMethod
    public void getDeivceId(final Map<String, Object> args, final ICallbackContext callbackContext) throws Throwable {
        nativePluginChannel.getNativePluginManager().execPlugin("device","getDeviceUniqueId",args,callbackContext);
    }

    @NativeMethod
    public void startLocationSelect(Map<String, Object> args, ICallbackContext callbackContext) throws Throwable {
        Object res = FlutterChannelUtil.invokeFlutterMethod("link", "startLocationSelect", args);
        callbackContext.success(res);
    }

    @NativeMethod
    public void scanCode(Map<String, Object> args, ICallbackContext callbackContext) throws Throwable {
        // A null result from Flutter is reported as an error with the text cancel. Any other value
        // is returned unchanged.
        Object res = FlutterChannelUtil.invokeFlutterMethod("link", "scanCode", args);
        if (res == null) {
            callbackContext.error("cancel");
        } else {
            callbackContext.success(res);
        }
    }

    @NativeMethod
    public void getVersionInfo(final Map<String, Object> args, final ICallbackContext callbackContext) throws Throwable {
        nativePluginChannel.getNativePluginManager().execPlugin("packageInfo","getPackageInfo",args,callbackContext);
    }

    @NativeMethod
    public void loadServerConfig(Map<String, Object> args, ICallbackContext callbackContext) throws Throwable {
        Object res = FlutterChannelUtil.invokeFlutterMethod("link", "loadServerConfig", args);
        callbackContext.success(res);

    }

    @NativeMethod
    public void getUserListInfo(Map<String, Object> args, ICallbackContext callbackContext) throws Throwable {
        Object res = FlutterChannelUtil.invokeFlutterMethod("link", "getUserListInfo", args);
        callbackContext.success(res);

    }

    @NativeMethod
    public void getNetImage(Map<String, Object> args, ICallbackContext callbackContext) throws Throwable {
        Download.Params params = new Download.Params();
        // Only netUrl is copied into the download parameters. The result map is converted by
        // fastjson into Download.Result, and its savePath is returned under the key localUrl.
        params.url = (String) args.get("netUrl");
        Map<String, Object> res = (Map<String, Object>) FlutterChannelUtil.invokeFlutterMethod("link", "download", (Map<String, Object>) JSON.toJSON(params));
        Download.Result result = new JSONObject(res).toJavaObject(Download.Result.class);
        Map<String, Object> result1 = new HashMap<>();
        result1.put("localUrl", result.savePath);
        callbackContext.success(result1);
    }

    @NativeMethod
    public void getImage(Map<String, Object> args, ICallbackContext callbackContext) throws Throwable {
        // Unlike getNetImage, this passes args through unchanged and returns the bare savePath
        // string instead of a map.
        Map<String, Object> res = (Map<String, Object>) FlutterChannelUtil.invokeFlutterMethod("link", "download", args);
        Download.Result result = new JSONObject(res).toJavaObject(Download.Result.class);
        callbackContext.success(result.savePath);
    }

    @NativeMethod
    public void selectResourceFiles(final Map<String, Object> args, final ICallbackContext callbackContext) throws Throwable {
        Object res = FlutterChannelUtil.invokeFlutterMethod("link", "selectResourceFiles", args);
        callbackContext.success(res);
    }

    @NativeMethod
    public void getFontSizeScale(final Map<String, Object> args, final ICallbackContext callbackContext) throws Throwable {
        callbackContext.success(FontSize.getFontSizeScale());
    }

    @NativeMethod
    public void onLocaleChanged(final Map<String, Object> args, final ICallbackContext callbackContext) throws Throwable {
        // localeString must hold a language and a country joined by an underscore. For example,
        // en_US becomes new Locale("en", "US").
        String localeString = (String) args.get("localeString");
        String[] splitString = localeString.split("_");
        Locale locale = new Locale(splitString[0], splitString[1]);
        // The separate locale argument is what getLanguage later returns, while the parsed Locale
        // is applied to both the activity and the application context.
        LinkxApplication.instance.localeString = (String) args.get("locale");
        LinkxApplication.instance.locale = locale;
        LanguageUtils.attachBaseContext(getActivity(), LinkxApplication.instance.locale);
        LanguageUtils.attachBaseContext(getContext().getApplicationContext(),LinkxApplication.instance.locale);
        callbackContext.success();
    }

    @NativeMethod
    public void addAnalysisLog(Map<String, Object> args, ICallbackContext callbackContext) throws Throwable {
        String moduleCategory = (String) args.get("moduleCategory");
        String moduleName = (String) args.get("moduleName");
        String eventType = (String) args.get("eventType");
        String eventEntry = (String) args.get("eventEntry");
        String eventParams = (String) args.get("eventParams");
        String targetId = (String) args.get("targetId");
        String targetName = (String) args.get("targetName");
        // Four fields go into the operation log: moduleCategory becomes optCategory, moduleName
        // becomes optName, and targetId and targetName keep their names.
        OperationLog.Params params = new OperationLog.Params();
        params.optCategory = moduleCategory;
        params.optName = moduleName;
        params.targetId = targetId;
        params.targetName = targetName;
        Object res = FlutterChannelUtil.invokeFlutterMethod("link", "addOperationLog", (Map<String, Object>) JSON.toJSON(params));
        callbackContext.success(res);
    }

    @NativeMethod
    public void getEmailUnreadCount(Map<String, Object> args, ICallbackContext callbackContext) throws Throwable {
        Object res = FlutterChannelUtil.invokeFlutterMethod("link", "getEmailUnreadCount", args);
        callbackContext.success(res);
    }

    @NativeMethod
    public void getSystemSize(Map<String, Object> args, ICallbackContext callbackContext) throws Throwable {
        // The Flutter result must be a Double. It is returned wrapped under the key
        // LinkxToolbarHeight.
        Double resLinkxToolbarHeight = (Double) FlutterChannelUtil.invokeFlutterMethod("link", "getToolbarHeight", args);
        Map<String, Object> res = new HashMap<>();
        res.put("LinkxToolbarHeight", resLinkxToolbarHeight);
        callbackContext.success(res);
    }

    @NativeMethod
    public void chooseFile(Map<String, Object> args, ICallbackContext callbackContext) throws Throwable {
        Object res = FlutterChannelUtil.invokeFlutterMethod("link", "chooseFile", args);
        callbackContext.success(res);
    }

    @NativeMethod
    public void saveToContacts(Map<String, Object> args, ICallbackContext callbackContext) throws Throwable {
        // Missing keys default to empty strings, so every extra below is set even when the caller
        // supplied nothing.
        String userName = (String) args.getOrDefault("userName", "");
        String eName = (String) args.getOrDefault("eName", "");
        String mobile = (String) args.getOrDefault("mobile", "");
        String mobile2 = (String) args.getOrDefault("mobile2", "");
        String mobile3 = (String) args.getOrDefault("mobile3", "");
        // Opens the system insert-contact screen with the values prefilled. Success is reported as
        // soon as the screen opens, not when the contact is saved.
        Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        intent.setType("vnd.android.cursor.dir/contact");
        intent.putExtra(ContactsContract.Intents.Insert.NAME, userName);
// 公司
        intent.putExtra(ContactsContract.Intents.Insert.COMPANY, eName);
// 手机
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, mobile);
// 电话
        intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, mobile2);
        // The third number goes into the tertiary phone slot.
        intent.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE, mobile3);
        getContext().startActivity(intent);
        callbackContext.success();
    }

    @NativeMethod
    public void switchTab(Map<String, Object> args, ICallbackContext callbackContext) throws Throwable {
        Object res = FlutterChannelUtil.invokeFlutterMethod("link", "switchTab", args);
        callbackContext.success(res);
    }

    @NativeMethod
    public void refreshBadge(Map<String, Object> args, ICallbackContext callbackContext) throws Throwable {
        Object res = FlutterChannelUtil.invokeFlutterMethod("link", "refreshBadge", args);
        callbackContext.success(res);
    }

    @NativeMethod
    public void getCacheFilesDir(Map<String, Object> args, ICallbackContext callbackContext) throws Throwable {
        // Passing null as the type returns the root of the app-specific external files directory.
        callbackContext.success(getContext().getExternalFilesDir(null).getAbsolutePath());
    }

    @NativeMethod
    public void getWebViewCookie(Map<String, Object> args, ICallbackContext callbackContext) throws Throwable {
        // Returns the Cookie header string that the WebView CookieManager holds for this url,
        // which Android gives as null when no cookie exists.
        String url = (String) args.get("url");
        callbackContext.success(CookieManager.getInstance().getCookie(url));
    }
}
