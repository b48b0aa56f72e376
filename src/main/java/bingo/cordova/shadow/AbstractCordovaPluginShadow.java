/*
 * Routes plugin calls by action name. execute first tries a same-named method on the subclass that
 * takes (JSONArray, ICallbackContext). Only when no such method exists does it forward the call
 * through the channel given at construction to the plugin named by setNativePluginName, so the
 * name must be set before execute for that forwarding to happen.
 */
package bingo.cordova.shadow;

import android.text.TextUtils;

import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.nativeplugin.channel.INativePluginChannel;
import com.quaviro.utils.DataConverter;
import com.quaviro.utils.exception.ExceptionUtil;
import com.quaviro.utils.reflect.Reflector;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class AbstractCordovaPluginShadow {
    protected INativePluginChannel nativePluginChannel;
    protected String nativePluginName;

    public AbstractCordovaPluginShadow(INativePluginChannel nativePluginChannel) {
        this.nativePluginChannel = nativePluginChannel;
    }

    public void setNativePluginName(String nativePluginName) {
        this.nativePluginName = nativePluginName;
    }

    /**
     * Returns false only when no matching method exists and no plugin name is set; every other
     * path returns true, with failures sent to callbackContext.error as a stack message.
     */
    public boolean execute(String action, JSONArray args, ICallbackContext callbackContext) throws JSONException {
        try {
            Reflector.tryGet(this, action + "({0},{1})", new Object[]{args, callbackContext}, new Class[]{JSONArray.class, ICallbackContext.class});
        } catch (NoSuchMethodException e) {
            if (TextUtils.isEmpty(this.nativePluginName)) {
                e.printStackTrace();
                return false;
            }
            // Only the first argument is forwarded, and it must be a JSON object: getJSONObject
            // throws JSONException inside this catch, so that error leaves execute instead of
            // reaching the callback. An empty array forwards null.
            executeChannel(this.nativePluginName, action, args.length() > 0 ? args.getJSONObject(0) : null, callbackContext);
            return true;
        } catch (Throwable throwable) {
            throwable.printStackTrace();

            callbackContext.error(ExceptionUtil.getStackMessage(throwable));
        }
        return true;
    }


    public void executeChannel(final String nativePlugin, final String action, final Object args, final ICallbackContext callbackContext) {
        try {
            // The argument is converted by DataConverter.json2native before the plugin manager
            // runs the action; any throwable, including one from the conversion, is reported to
            // the callback.
            this.nativePluginChannel.getNativePluginManager().execPlugin(nativePlugin, action, DataConverter.json2native(args), callbackContext);

        } catch (Throwable e) {
            e.printStackTrace();
            callbackContext.error(ExceptionUtil.getStackMessage(e));
        }
    }

}
