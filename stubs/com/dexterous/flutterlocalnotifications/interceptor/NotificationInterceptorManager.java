// Stand-in for Flutter's local-notifications interceptor hook: keeps the interceptor the app sets.
package com.dexterous.flutterlocalnotifications.interceptor;

import android.app.Notification;

public class NotificationInterceptorManager {
    public static INotificationInterceptor instance;

    public interface INotificationInterceptor {
        void onShowBefore(Notification notification, String detailsText);
    }
}
