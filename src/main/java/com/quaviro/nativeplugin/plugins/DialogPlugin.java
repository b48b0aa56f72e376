/*
 * Shows and hides one shared progress dialog for the caller. showLoading replaces any dialog still
 * open and keeps the new one in the progressDialog field. If showTime is given, it dismisses the
 * current dialog after that many milliseconds. hideLoading dismisses whatever the field holds.
 * Both do nothing when the activity is missing, finishing or destroyed, and neither reports back
 * through the callback.
 */
package com.quaviro.nativeplugin.plugins;

import android.app.ProgressDialog;
import android.os.Handler;

import com.quaviro.nativeplugin.NativeMethod;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.utils.Util;

import java.util.Map;

@NativePluginHandlerRegister(pluginName = DialogPlugin.PLUGIN_CODE)
public class DialogPlugin extends PluginHandlerAbstract {

    public static final String PLUGIN_CODE = "dialog";

    /**
     * Holds the dialog currently shown, or null; it is cleared by hideLoading, by replacement in
     * showLoading and by the dismiss listener.
     */
    ProgressDialog progressDialog;

    @NativeMethod(uiThread = true)
    public void showLoading(Map<String, Object> args, ICallbackContext callBack) {
        // Showing a window on a finishing or destroyed activity fails, so the call is dropped
        // here.
        if(this.getActivity() == null || this.getActivity().isFinishing() || this.getActivity().isDestroyed()){
            return;
        }
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }

        String title = Util.getMapValue(args, "title", null);
        String message = Util.getMapValue(args, "message", null);
        Boolean isCancelAble = Util.getMapValue(args, "isCancelAble", true);
        Integer showTime = Util.getMapValue(args, "showTime", null);

        ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(isCancelAble);
        progressDialog.setOnDismissListener(dialog -> {
            // The identity check stops a late dismiss event from a replaced dialog from clearing
            // the newer one.
            if (this.progressDialog == dialog) {
                this.progressDialog = null;
            }
        });
        progressDialog.show();

        this.progressDialog = progressDialog;
        if(showTime != null){
            // new Handler() binds to the calling thread's Looper; showTime is the delay in
            // milliseconds.
            Handler handler = new Handler();
            handler.postDelayed(() -> {
                if(this.progressDialog != null && this.progressDialog.isShowing()){
                    this.progressDialog.dismiss();
                }
            }, showTime);
        }
    }


    @NativeMethod
    public void hideLoading(Map<String, Object> args, ICallbackContext callBack) {
        if(this.getActivity() == null || this.getActivity().isFinishing() || this.getActivity().isDestroyed()){
            return;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
