/*
 * Registers a Cordova plugin named JGJVerificationPlugin that builds on the inherited verification
 * plugin. Each call runs on the Cordova thread pool and is sent to the method whose name matches
 * the action. Callers first send addCustomView one or more times; each call builds an image button
 * from a JSON description and keeps it, with its callback, in a shared list. A later
 * setCustomUIWithConfig builds the login UI config and attaches every stored button, so the order
 * of these calls matters.
 */
package bingo.cn.jiguang.cordova.verification;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import bingo.cn.jiguang.cordova.verification.entity.CustomViewEntity;

import cn.jiguang.cordova.verification.JGVerificationPlugin;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIClickCallback;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;

import com.quaviro.cordova.nativeplugin.annotation.CordovaPluginRegister;
import com.quaviro.utils.reflect.Reflector;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改示例
 */
@CordovaPluginRegister(pluginName = "JGJVerificationPlugin")
public class JVerificationPluginEx extends JGVerificationPlugin {

    /**
     * 重写execute方法，追加一个线程池
     *
     * @param action          方法名
     * @param args            方法入参
     * @param callbackContext 回调
     * @return 是否执行成功
     * @throws JSONException 格式转换异常
     */
    @Override
    public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {

        // Work is handed off to the thread pool, so execute returns true at once, before the
        // action has run; results reach JavaScript only through the callback.
        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Reflector is given the action name with a (JSONArray, CallbackContext)
                    // signature, so only methods of that exact shape on this object can be
                    // reached; an unknown action ends in the catch below with nothing sent to the
                    // callback.
                    Reflector.tryGet(JVerificationPluginEx.this, action + "({0},{1})", new Object[]{args, callbackContext}, new Class[]{JSONArray.class, CallbackContext.class});
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
        return true;
    }

    /**
     * type = addCustomView
     * params = {
     * "index": 1, //顺序
     * "finishFlag": false, // 命名不是很好 true: 点击后拉起登录 ｜ false 点击后不拉起登录
     * "imageResource": "icon", // 图片资源名
     * "width": 30, // 宽度
     * "height":30, // 高度
     * "offsetX":-80, // 临近元素的X轴偏移
     * "offsetY":-70, // 临近元素的Y轴偏移
     * }
     */
    private List<CustomViewEntity> customViewEntityList = new ArrayList<>();

    /**
     * Parses the first argument, a JSON string, into a CustomViewEntity; the callback is stored
     * rather than answered and is only called with success when the button is clicked. If Gson
     * yields null, nothing is added and the callback is never answered.
     */
    void addCustomView(JSONArray args, CallbackContext callbackContext) throws JSONException {
        JSONObject params = new JSONObject(args.getString(0));
        Type type = new TypeToken<CustomViewEntity>() {
        }.getType();
        final CustomViewEntity entity = new Gson().fromJson(String.valueOf(params), type);
        Context context = this.cordova.getActivity().getApplicationContext();
        if (entity != null) {
            final ImageButton imageButton = new ImageButton(context);
            // An unknown name gives id 0 (see getdrawableResourceId), which leaves the button
            // without an image.
            int imageResource = getdrawableResourceId(context, entity.getImageResource());
            imageButton.setImageResource(imageResource);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dp2Pix(context, entity.getWidth()),
                    dp2Pix(context, entity.getHeight()));
            // Offsets become left and top margins in pixels, e.g. offsetX -80 at density 2.0 gives
            // -160 + 0.5 = -159.5, which the int cast truncates to -159.
            layoutParams.setMargins(dp2Pix(context, entity.getOffsetX()), dp2Pix(context, entity.getOffsetY()), 0, 0);
            imageButton.setLayoutParams(layoutParams);
            entity.setView(imageButton);
            entity.setCallbackContext(callbackContext);
            // The list is never cleared, so each entry stays for the life of this plugin object
            // and is attached again on every later setCustomUIWithConfig.
            customViewEntityList.add(entity);

        }

    }

    void setCustomUIWithConfig(JSONArray args, CallbackContext callbackContext) throws JSONException {
        try {
            JSONObject params = new JSONObject(args.getString(0));
            // The builder comes from a getBuilder(JSONObject) method that Reflector finds on this
            // object; any failure here or below lands in the catch and is reported through
            // callbackContext.error.
            JVerifyUIConfig.Builder builder = (JVerifyUIConfig.Builder) Reflector.tryGet(this, "getBuilder({0})", new Object[]{params}, new Class[]{JSONObject.class});
            for (final CustomViewEntity entity : customViewEntityList) {
                // A click answers the callback saved by that button's own addCustomView call, not
                // the one passed to this method; finishFlag is passed through as given.
                builder.addCustomView(entity.getView(), entity.isFinishFlag(), new JVerifyUIClickCallback() {
                    @Override
                    public void onClicked(Context context, View view) {
                        entity.getCallbackContext().success();
                    }
                });
            }
            // On success this method never calls callbackContext.
            JVerificationInterface.setCustomUIWithConfig(builder.build());
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error(e.getMessage());
        }

    }

    /**
     * Returns 0 when the name has no match, as Resources.getIdentifier does, or when the lookup
     * throws.
     */
    private static int getdrawableResourceId(Context context, String imageResource) {
        int resID = 0;
        try {
            resID = context.getResources()
                    .getIdentifier(imageResource, "drawable", context.getPackageName());
        } catch (Throwable e) {
            e.printStackTrace();
        }


        return resID;
    }

    private int dp2Pix(Context context, float dp) {
        float density;
        try {
            density = context.getResources().getDisplayMetrics().density;
            // Adding 0.5 rounds positive values to the nearest pixel: 30 dp at density 2.75 gives
            // 82.5 + 0.5 = 83.0, so 83 pixels.
            return (int) (dp * density + 0.5f);
        } catch (Exception e) {
            // Falls back to the dp value unscaled, truncated to int.
            return (int) dp;
        }
    }


}
