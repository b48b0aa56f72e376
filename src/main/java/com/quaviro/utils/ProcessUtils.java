/*
 * Finds the name of the current process and looks up the running-process entry that has a given
 * name. The name comes from the platform API on Android 9 and later, and from /proc/self/cmdline
 * on older systems. The lookup asks ActivityManager through the Application stored by
 * UtilsSdk.init, so init must run before obtainProcessInfo is called.
 */
package com.quaviro.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.List;

public class ProcessUtils {

    /**
     * @return 当前进程名，读不到时返回 null
     */
    public static String myProcessName() {
        // Application.getProcessName exists only from API 28 (P), so older systems read the
        // kernel's cmdline file instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/cmdline"))) {
            // 内容以 \0 结尾
            String cmdline = reader.readLine();
            // Cutting at the first NUL drops the terminator and any arguments after it; if
            // readLine returns null for an empty file, indexOf throws and the catch returns null.
            int end = cmdline.indexOf('\0');
            return end < 0 ? cmdline : cmdline.substring(0, end);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * @return 名为 processName 的正在运行的进程信息，没有运行时返回 null
     */
    public static ActivityManager.RunningAppProcessInfo obtainProcessInfo(String processName) {
        ActivityManager manager = (ActivityManager) UtilsSdk.application.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // Returns the first entry whose name matches exactly, case-sensitive; with no
                // match, or a null list, the result is null.
                if (info.processName.equals(processName)) {
                    return info;
                }
            }
        }
        return null;
    }
}
