/*
 * Handles Xiaomi push callbacks by logging them and caching the latest topic, alias, account,
 * registration id and accept-time window in fields on this instance. Only the register command
 * reaches the MiuiPushManager that was passed to setMiuiPushManager. On result code 0, that
 * manager gets the first command argument as its registration id and is then told that init
 * succeeded; any other code tells it that init failed. The other command results and message
 * callbacks only update the local fields and write logs.
 */
package com.quaviro.push.miui;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class MiuiPushMsgReceiver extends PushMessageReceiver {
    private static final String TAG = "MiuiPushMsgReceiver";
    /**
     * Static, so every receiver instance gets the manager passed in during init. It is null until
     * then, and while it is null register results are only logged.
     */
    protected static MiuiPushManager miuiPushManager;

    private String mRegId;
    private String mTopic;
    private String mAlias;
    private String mAccount;
    /**
     * Start and end of the accept-time window, taken from the first and second arguments of a
     * successful accept-time result.
     */
    private String mStartTime;
    private String mEndTime;

    public static void setMiuiPushManager(MiuiPushManager miuiPushManager){
        MiuiPushMsgReceiver.miuiPushManager = miuiPushManager;
    }
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        Log.v(TAG,"onReceivePassThroughMessage is called. " + message.toString());
        // The topic takes priority, and the alias is recorded only when the topic is empty. When
        // both are empty, neither field changes.
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        Log.v(TAG,"onNotificationMessageClicked is called. " + message.toString());
        // Uses the same topic-before-alias choice for clicked notifications.
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        Log.v(TAG,"onNotificationMessageArrived is called. " + message.toString());
        // Uses the same choice again when a notification arrives.
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        Log.v(TAG,"onCommandResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // A missing or short argument list gives null instead of throwing. For example, the
        // arguments ["abc"] give cmdArg1 "abc" and cmdArg2 null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            // A result code of 0 means the command succeeded, and any other value is handled as a
            // failure.
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                if(null!=miuiPushManager){
                    // The id is stored before onInitSuccess, so getPushId already returns it while
                    // that callback runs.
                    miuiPushManager.setRegId(cmdArg1);
                    miuiPushManager.onInitSuccess();
                }
                Log.v(TAG,"Register push success");
            }else{
                Log.v(TAG,"Register push fail");
                if(null!=miuiPushManager){
                    miuiPushManager.onInitFail();
                }
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
                Log.v(TAG,String.format( "Set alias \"%1$s\" success",cmdArg1));
            } else {
                // The failure log shows the previously cached alias, not the alias that was
                // requested.
                Log.v(TAG,String.format( "Set alias fail for \"%1$s\" ",mAlias));
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
                Log.v(TAG,String.format( "Unset alias \"%1$s\" success",cmdArg1));
            } else {
                Log.v(TAG,String.format( "Unset alias fail for \"%1$s\" ",mAlias));
            }
        } else if ("set-account".equals(command)) {
            if (message.getResultCode() == 0L) {
                // Only a successful result overwrites the cached account, so after a failure the
                // field keeps its earlier value.
                mAccount = cmdArg1;
                Log.v(TAG,String.format( "Set account \"%1$s\" success",cmdArg1));
            } else {
                Log.v(TAG,String.format( "Unset account fail for \"%1$s\" ",mAccount));
            }
        } else if ("unset-account".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAccount = cmdArg1;
                Log.v(TAG,String.format( "Unset account \"%1$s\" success",cmdArg1));
            } else {
                Log.v(TAG,String.format( "Unset account fail for \"%1$s\" ",mAccount));
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
                Log.v(TAG,String.format( "Subscribe topic \"%1$s\" success",cmdArg1));
            } else {
                Log.v(TAG,String.format( "Subscribe topic fail for \"%1$s\" ",mTopic));
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
                Log.v(TAG,String.format( "Unsubscribe topic \"%1$s\" success",cmdArg1));
            } else {
                Log.v(TAG,String.format( "Unsubscribe topic fail for \"%1$s\" ",mTopic));
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
                mStartTime = cmdArg1;
                // Either bound is null if the result carried fewer than two arguments.
                mEndTime = cmdArg2;
                Log.v(TAG,String.format( "Set accept time %1$s - %2$s success",cmdArg1,cmdArg2));
            } else {
                // The failure log shows the reason from the result, not the requested times.
                Log.v(TAG,String.format( "Set accept time fail for %1$s",message.getReason()));
            }
        } else {
            message.getReason();
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        Log.v(TAG,"onReceiveRegisterResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if (!"register".equals(command)) {
            message.getReason();
        }
    }
}
