/*
 * Receives vivo push callbacks. A clicked notification's string parameters are turned into a
 * ReceivePushParams and passed to PushSdk.listener. A new registration id is stored in the
 * VivoPushManager that init registered through the static setter.
 */
package com.quaviro.push.vivo;

import android.content.Context;

import com.quaviro.push.PushSdk;
import com.quaviro.push.ReceivePushParams;
import com.quaviro.utils.LogPrint;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import java.util.Map;

public class VivoPushMsgReceiver extends OpenClientPushMessageReceiver {

    /**
     * Shared by every receiver instance, and must be set by VivoPushManager.init before
     * onReceiveRegId runs, because that method calls it directly.
     */
    protected static VivoPushManager pushManager;
    public static void setVivoPushManager(VivoPushManager pushManager){
        VivoPushMsgReceiver.pushManager=pushManager;
    }



    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
        ReceivePushParams receivePushParams=null;
        try {

            Map<String, String> params = msg.getParams();
            String msgId = params.get("msgId");
            String fromCompany = params.get("fromCompany");
            String fromId = params.get("fromId");
            String fromName = params.get("fromName");
            // Both type fields are parsed before the params object is built. A missing or
            // non-numeric value such as "x" throws and is caught below, so the listener then
            // receives null rather than a partly filled object.
            int fromType = Integer.parseInt(params.get("fromType"));
            String toCompany = params.get("toCompany");
            String toId = params.get("toId");
            String toName = params.get("toName");
            int toType = Integer.parseInt(params.get("toType"));
            receivePushParams=new ReceivePushParams();
            receivePushParams.setMsgId(msgId);
            receivePushParams.setFromCompany(fromCompany);
            receivePushParams.setFromId(fromId);
            receivePushParams.setFromName(fromName);
            receivePushParams.setFromType(fromType);
            receivePushParams.setToCompany(toCompany);
            receivePushParams.setToId(toId);
            receivePushParams.setToName(toName);
            receivePushParams.setToType(toType);
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }

        if(PushSdk.listener!=null){
            PushSdk.listener.onPushClick(receivePushParams);
        }
    }

    @Override
    public void onReceiveRegId(Context context, String regId) {

        LogPrint.debug("regId:" + regId);
        // The id is stored before success is signalled, so listeners reacting to onInitSuccess
        // already get it from getPushId.
        pushManager.setRegId(regId);
        pushManager.onInitSuccess();

    }


}
