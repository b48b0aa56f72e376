/*
 * Checks and requests Android runtime permissions and reports the outcome through optional
 * callbacks set with chained setters. A request first checks whether every permission is already
 * granted and, if so, goes straight to the success callback. Otherwise it asks through
 * RxPermissions, collects the denied names, and on completion either reports the grant and
 * broadcasts it locally, or passes the denied list to the not-granted handlers. Unless a handler
 * claims the denied list, it shows a settings dialog. With no activity, the request is handed to
 * ShadowPermissionActivity. A static dialog reference is shared by all instances, so only one
 * guidance dialog is shown at a time.
 */
package com.quaviro.utils.permissions;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.quaviro.utils.ArrayUtil;
import com.quaviro.utils.LanguageUtil;
import com.quaviro.utils.MainThreadUtil;
import com.quaviro.utils.Method;
import com.quaviro.utils.R;
import com.quaviro.utils.Util;
import com.quaviro.utils.UtilsSdk;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

/**
 * 判断和请求权限的帮助类。
 * <ul>
 * <li>如果没有 Activity 时请求权限，会使用 {@link ShadowPermissionActivity} 代为请求</li>
 * </ul>
 */
public class PermissionDetector {
    /**
     * Action of the local broadcast sent by onAccept after a request ends with every permission
     * granted; the granted list is stored under INTENT_KEY_GRANTED_PERMISSIONS.
     */
    public static final String INTENT_ON_PERMISSION_CHANGED = "PermissionDetector_OnPermissionChangedAction";
    /**
     * 参看 {@link #INTENT_ON_PERMISSION_CHANGED}
     */
    public static final String INTENT_KEY_GRANTED_PERMISSIONS = "GrantedPermissions";
    /**
     * Static, so it is shared across every detector: while any instance's guidance dialog is
     * showing, new requests and new denial dialogs from all instances return early without
     * invoking callbacks.
     */
    private static MaterialDialog lastDialog;
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.SEND_SMS,
            Manifest.permission.READ_SMS,
            Manifest.permission.READ_CALL_LOG};

    protected RxPermissions rxPermissions;
    protected FragmentActivity activity;
    /**
     * Invoked when all permissions are already granted, when a request completes with none denied,
     * and also when checking or requesting throws.
     */
    protected Method.Action successCallback;
    /**
     * No-argument cancel callback; onFail invokes it before the message-taking failCallback.
     */
    protected Method.Action deprecatedFailCallback;
    /**
     * 用户在引导对话框中点击取消时触发这个回调
     */
    protected Method.Action1<String> failCallback;
    /**
     * 申请的权限全部获准允许的时候，才会触发这个回调。
     */
    protected Method.Action1<List<String>> grantedPermissionsCallback;
    /**
     * 废弃
     */
    protected Method.Action1<List<String>> deprecatedNotGrantedPermissionsCallback;
    /**
     * @return 返回 true 表示子类自己处理 false 表示 父类弹出框引导用户处理
     */
    protected Method.Func1<List<String>, Boolean> notGrantedPermissionsCallback;

    public PermissionDetector() {
    }

    /**
     * The cast throws ClassCastException unless the context is a FragmentActivity.
     */
    public PermissionDetector(Context context) {
        this((FragmentActivity) context);
    }

    public PermissionDetector(FragmentActivity activity) {
        this.activity = activity;
        this.rxPermissions = new RxPermissions(activity);
    }

    /**
     * If the fragment is not attached, getActivity() returns null, and requestEach then takes the
     * ShadowPermissionActivity path.
     */
    public PermissionDetector(Fragment fragment) {
        this.activity = fragment.getActivity();
        this.rxPermissions = new RxPermissions(fragment);
    }

    public PermissionDetector setSuccessCallback(Method.Action successCallback) {
        this.successCallback = successCallback;
        return this;
    }

    public PermissionDetector setFailCallback(Method.Action failCallback) {
        this.deprecatedFailCallback = failCallback;
        return this;
    }

    /**
     * Independent of the no-argument overload: both callbacks can be set, and onFail calls both.
     */
    public PermissionDetector setFailCallback(Method.Action1<String> failCallback) {
        this.failCallback = failCallback;
        return this;
    }

    public PermissionDetector setGrantedPermissionsCallback(Method.Action1<List<String>> grantedPermissionsCallback) {
        this.grantedPermissionsCallback = grantedPermissionsCallback;
        return this;
    }

    /**
     * 废弃
     */
    public PermissionDetector setNotGrantedPermissionsCallback(Method.Action1<List<String>> notGrantedPermissionsCallback) {
        this.deprecatedNotGrantedPermissionsCallback = notGrantedPermissionsCallback;
        return this;
    }

    /**
     * @param notGrantedPermissionsCallback 返回 true 表示子类自己处理 false 表示 父类弹出框引导用户处理
     */
    public PermissionDetector setNotGrantedPermissionsCallback(Method.Func1<List<String>, Boolean> notGrantedPermissionsCallback) {
        // A true result suppresses the built-in dialog; false or no callback lets
        // onNotGrantedPermissions show it.
        this.notGrantedPermissionsCallback = notGrantedPermissionsCallback;
        return this;
    }


    public void requestEach(List<String> permissions) {
        requestEach(permissions.toArray(new String[0]));
    }

    /**
     * 逐个请求权限；没有 Activity 时交给 {@link ShadowPermissionActivity} 代为请求
     */
    public void requestEach(String... permissions) {
        // Reached with the no-argument constructor, or a detached fragment, where there is no
        // activity to host the system prompt.
        if (activity == null) {
            // Registers this detector with ShadowPermissionActivity before launching it, so the
            // callbacks set here belong to the request it performs.
            ShadowPermissionActivity.addPermissionDetector(this);
            Intent intent = new Intent(UtilsSdk.application, ShadowPermissionActivity.class);
            intent.putExtra(ShadowPermissionActivity.EXTRA_PERMISSIONS, permissions);
            // Starting an activity from the application context, rather than an activity, requires
            // FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            UtilsSdk.application.startActivity(intent);
        } else {
            this.requestEachOnActivity(permissions);
        }
    }

    public void requestEachOnActivity(final String... permissions) {
        // Dialogs and the RxPermissions request are UI work, so the whole check runs on the main
        // thread.
        MainThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean granted = true;
                    for (String permission : permissions) {
                        // The && stops querying once one permission is missing. For example, with
                        // CAMERA granted and RECORD_AUDIO not, granted becomes false and both
                        // names are still requested below.
                        granted = granted && rxPermissions.isGranted(permission);
                    }

                    if (granted) {
                        // This fast path calls onSuccess without onAccept, so no grant broadcast
                        // is sent when nothing had to be requested.
                        onSuccess();
                        return;
                    }

                    // While a guidance dialog is visible, the request is dropped silently; neither
                    // the success nor the fail callbacks run.
                    if (lastDialog != null && lastDialog.isShowing()) {
                        return;
                    }

                    if (activity == null || activity.isFinishing()) {
                        return;
                    }

                    final List<String> notGrantedPermissions = new ArrayList<>();
                    // RxPermissions emits one Permission per requested name, then completes.
                    // Denied names accumulate in notGrantedPermissions, which the completion
                    // action reads.
                    rxPermissions.requestEach(permissions)
                            .subscribe(
                                    new Consumer<Permission>() {
                                        @Override
                                        public void accept(Permission permission) {
                                            if (!permission.granted) {
                                                notGrantedPermissions.add(permission.name);
                                            }
                                        }
                                    },
                                    new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) {
                                            // 出错时不做处理
                                        }
                                    },
                                    new Action() {
                                        @Override
                                        public void run() {
                                            if (notGrantedPermissions.isEmpty()) {
                                                // Reports the full requested list, not only the
                                                // names that were newly granted, then fires the
                                                // success callback.
                                                onAccept(Arrays.asList(permissions));
                                                onSuccess();
                                            } else {
                                                onNotGrantedPermissions(notGrantedPermissions);
                                            }
                                        }
                                    });
                } catch (Throwable t) {
                    // Any exception while checking or requesting falls through to onSuccess, so
                    // the success callback still runs.
                    t.printStackTrace();
                    onSuccess();
                }
            }
        });
    }


    public void onSuccess() {
        // Callback exceptions are caught and printed so they do not propagate into the permission
        // flow or the main thread.
        try {
            if (successCallback != null) {
                successCallback.invoke();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void onFail(String message) {
        try {
            {
                // The deprecated callback runs first. Both share one try block, so if it throws,
                // failCallback is skipped.
                if (deprecatedFailCallback != null) {
                    deprecatedFailCallback.invoke();
                }
            }

            if (failCallback != null) {
                failCallback.invoke(message);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    protected void onAccept(List<String> grantedPermissions) {
        try {
            if (grantedPermissionsCallback != null) {
                grantedPermissionsCallback.invoke(grantedPermissions);
            }

            // 广播权限变化
            {
                Intent intent = new Intent(INTENT_ON_PERMISSION_CHANGED);
                // The cast relies on the list being serializable, as the Arrays.asList list from
                // requestEachOnActivity is.
                intent.putExtra(INTENT_KEY_GRANTED_PERMISSIONS, (Serializable) grantedPermissions);
                LocalBroadcastManager.getInstance(UtilsSdk.application).sendBroadcast(intent);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    protected void onNotGrantedPermissions(List<String> notGrantedPermissions) {
        try {
            {
                // The deprecated listener is always notified, even when the newer callback goes on
                // to suppress the dialog.
                if (deprecatedNotGrantedPermissionsCallback != null) {
                    deprecatedNotGrantedPermissionsCallback.invoke(notGrantedPermissions);
                }
            }
            // The Boolean result passes through Util.getBoolean with a default of false; only a
            // true result skips the dialog.
            if (notGrantedPermissionsCallback != null && Util.getBoolean(notGrantedPermissionsCallback.invoke(notGrantedPermissions), false)) {
                return;
            }

            // Guards the case where another detector's dialog appeared while this request's system
            // prompt was open.
            if (lastDialog != null && lastDialog.isShowing()) {
                return;
            }

            boolean storage = false;
            boolean phoneState = false;
            boolean location = false;
            boolean sound = false;
            boolean camera = false;
            boolean calendar = false;
            boolean contacts = false;
            boolean callPhone = false;
            boolean callLog = false;
            boolean activity_recognition = false;

            // Denial of either read or write storage sets storage, and the location and calendar
            // pairs are grouped the same way. Contacts checks only READ_CONTACTS, so a lone
            // WRITE_CONTACTS denial falls to the generic message.
            storage = notGrantedPermissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE) || notGrantedPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE);

            // Manifest.permission.ACTIVITY_RECOGNITION exists only from API 29 (Q), so below that
            // the flag stays false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                activity_recognition = notGrantedPermissions.contains(Manifest.permission.ACTIVITY_RECOGNITION);
            }
            phoneState = notGrantedPermissions.contains(Manifest.permission.READ_PHONE_STATE);
            location = notGrantedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION) || notGrantedPermissions.contains(Manifest.permission.ACCESS_COARSE_LOCATION);

            sound = notGrantedPermissions.contains(Manifest.permission.RECORD_AUDIO);
            camera = notGrantedPermissions.contains(Manifest.permission.CAMERA);
            calendar = notGrantedPermissions.contains(Manifest.permission.READ_CALENDAR) || notGrantedPermissions.contains(Manifest.permission.WRITE_CALENDAR);

            contacts = notGrantedPermissions.contains(Manifest.permission.READ_CONTACTS);
            callPhone = notGrantedPermissions.contains(Manifest.permission.CALL_PHONE);
            callLog = notGrantedPermissions.contains(Manifest.permission.READ_CALL_LOG);
            // Fallback text for denials that match no flag below. For example, [SEND_SMS] leaves
            // every flag false and keeps this joined list.
            String content = "没有权限：" + ArrayUtil.join(notGrantedPermissions, ",");
            // The first matching branch picks the text, so order sets priority: phone state wins
            // over everything. For example, [RECORD_AUDIO, WRITE_EXTERNAL_STORAGE] sets sound and
            // storage but not camera, and yields the audio-and-storage message.
            if (phoneState) {
                if (storage) {
                    content = LanguageUtil.getString(activity, R.string.storage_and_phone_state_permission_has_been_denied_can_not_user_app);
                } else {
                    // Goes through an overridable hook so subclasses can change the phone-state
                    // text; storage uses the same pattern.
                    content = notGrantedPhonePermissionMessage();
                }
            } else if (sound && camera) {
                content = LanguageUtil.getString(activity, R.string.record_audio_and_camera_permissions_was_denied);
            } else if (sound) {
                if (storage) {
                    content = LanguageUtil.getString(activity, R.string.record_audio_and_storage_permissions_was_denied);
                } else {
                    content = LanguageUtil.getString(activity, R.string.record_audio_permissions_was_denied);
                }
            } else if (camera) {
                if (storage) {
                    content = LanguageUtil.getString(activity, R.string.camera_and_storage_permissions_was_denied);
                } else {
                    content = LanguageUtil.getString(activity, R.string.camera_access_is_not_enabled);
                }
            } else if (location) {
                content = LanguageUtil.getString(activity, R.string.access_to_location_permissions_was_denied);
            } else if (storage) {
                content = notGrantedStorePermissionMessage();
            } else if (calendar) {
                content = LanguageUtil.getString(activity, R.string.calendar_permissions_was_denied);
            } else if (contacts) {
                content = LanguageUtil.getString(activity, R.string.open_read_contacts_permission_to_use);
            } else if (callPhone) {
                content = LanguageUtil.getString(activity, R.string.don_not_have_access_to_your_phone_information_common);
            } else if (activity_recognition) {
                content = LanguageUtil.getString(activity, R.string.don_not_have_activity_recognition_if_dont_allow);
            } else if (callLog) {
                content = LanguageUtil.getString(activity, R.string.read_call_log_permission_to_use);
            }

            // content is reassigned above, so it is not effectively final and cannot be captured
            // by the anonymous callback; this copy can.
            String result = content;

            MaterialDialog dialog = new MaterialDialog.Builder(activity)
                    .cancelable(false)
                    .content(content)
                    .positiveText("确定")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            // The confirm button only opens the permission settings screen;
                            // neither onSuccess nor onFail is called, so the caller learns of a
                            // later grant only by requesting again.
                            PermissionsDispatcherUtil.openPermissionSetting(activity);
                        }
                    })
                    .negativeText("取消")
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            // Cancel reports the same message the dialog displayed.
                            onFail(result);
                        }
                    }).build();

            dialog.show();
            // Stored after show() so that the isShowing checks here and in requestEachOnActivity
            // see this dialog.
            lastDialog = dialog;
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Hook for subclasses to replace the phone-state-only denial text.
     */
    protected String notGrantedPhonePermissionMessage() {
        return LanguageUtil.getString(activity, R.string.don_not_have_access_to_your_phone_information_common);
    }

    /**
     * Hook for subclasses to replace the storage-only denial text.
     */
    protected String notGrantedStorePermissionMessage() {
        return LanguageUtil.getString(activity, R.string.storage_permission_has_been_denied);
    }


}
