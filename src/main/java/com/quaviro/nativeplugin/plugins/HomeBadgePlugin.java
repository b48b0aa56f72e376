/*
 * Keeps the launcher icon badge in step with unread counts through ShortcutBadger, under the
 * plugin code "homeBadge". Building the plugin installs a global notification interceptor. Before
 * a notification is shown, it reads "unreadCount" from the JSON payload in the notification's
 * details text and applies that count to the notification. applyCount lets the caller set the
 * badge number directly.
 */
package com.quaviro.nativeplugin.plugins;

import android.app.Notification;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quaviro.nativeplugin.NativeMethod;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.utils.Util;
import com.dexterous.flutterlocalnotifications.interceptor.NotificationInterceptorManager;

import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

@NativePluginHandlerRegister(pluginName = HomeBadgePlugin.PLUGIN_CODE)
public class HomeBadgePlugin extends PluginHandlerAbstract {
    public HomeBadgePlugin() {
        // Assigns a static slot, so each new instance replaces the interceptor installed by an
        // earlier one. The contains checks skip JSON parsing when either key is absent. For
        // example, details {"payload":"{\"unreadCount\":3}"} yield badge 3, while a zero or
        // negative count leaves the notification untouched. Any exception is printed and
        // swallowed, so showing the notification goes on.
        NotificationInterceptorManager.instance = new NotificationInterceptorManager.INotificationInterceptor() {
            public void onShowBefore(Notification notification, String detailsText) {
                try {
                    if (notification == null || TextUtils.isEmpty(detailsText)) {
                        return;
                    }
                    if (!detailsText.contains("payload") || !detailsText.contains("unreadCount")) {
                        return;
                    }

                    JSONObject detailsTextObject = JSON.parseObject(detailsText);
                    String payload = detailsTextObject.getString("payload");
                    if (TextUtils.isEmpty(payload)) {
                        return;
                    }

                    int badgeNumber = Util.getInteger(JSON.parseObject(payload).getInteger("unreadCount"), 0);
                    if (badgeNumber <= 0) {
                        return;
                    }

                    ShortcutBadger.applyNotification(getContext(), notification, badgeNumber);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    public static final String PLUGIN_CODE = "homeBadge";

    @NativeMethod
    public void applyCount(Map params, ICallbackContext callbackContext) {
        // badgeCount must be present and hold an Integer, since the cast unboxes the map value.
        int unreadCount = (int) params.get("badgeCount");
        ShortcutBadger.applyCount(getContext(), unreadCount);
        callbackContext.success();
    }
}
