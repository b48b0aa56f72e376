/*
 * Coordinates a start-up wait between processes through a marker file named startWaitTemp in the
 * app's files directory. Outside the process whose name ends with appStarting, onAttachBaseContext
 * creates the marker and, if the subclass approves the top task activity, launches
 * StartLoadingActivity in a new task. onCreateAfter deletes the marker, which ends the wait, so it
 * has to run after onAttachBaseContext. onCreateBefore reports whether the current process is the
 * appStarting one. LinkxStartLoading approves only the main and push-receiving activities.
 */
package com.quaviro.app.startloading;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.quaviro.app.activity.MainActivity;
import com.quaviro.sled.activity.ReceivePushActivity;
import com.quaviro.utils.ArrayUtil;
import com.quaviro.utils.ProcessUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

public abstract class StartLoading {

    /**
     * The application whose files directory and system services every method uses; subclasses read
     * it directly.
     */
    Application app;
    public StartLoading(Application app) {
        this.app = app;
    }

    public File getStartWaitTempFile() {
        return new File(app.getFilesDir(), "startWaitTemp");
    }

    public void onAttachBaseContext() {
        // In the appStarting process this returns before the marker is created or another loading
        // activity is launched.
        if(isStartWaitProcess())
            return;

        try {
            File startWaitTempFile = getStartWaitTempFile();
            if(!startWaitTempFile.exists())
                startWaitTempFile.createNewFile();
        } catch (IOException e) {
            // A failed create is only logged, and the activity is still launched; finding no
            // marker, it goes straight to its fixed delays.
            e.printStackTrace();
        }

        if(isWelcomeMainActivity()) {
            Intent intent = new Intent(app, StartLoadingActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            app.startActivity(intent);
        }
    }

    public boolean onCreateBefore() {
        if(isStartWaitProcess()) {
            return true;
        } else {
            return false;
        }
    }

    public void onCreateAfter() {
        getStartWaitTempFile().delete();
    }

    protected boolean isStartWaitProcess() {
        String processName = ProcessUtils.myProcessName();
        if (!TextUtils.isEmpty(processName) && processName.endsWith("appStarting"))
            return true;
        return false;
    }

    protected abstract boolean isWelcomeMainActivity();

    public static class LinkxStartLoading extends StartLoading {

        public LinkxStartLoading(Application application) {
            super(application);
        }

        @Override
        protected boolean isWelcomeMainActivity() {
            boolean canLoading = false;
            try {
                ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
                // getRunningTasks(1) returns at most the top task, and any failure, such as a
                // missing service, leaves canLoading false.
                List<ActivityManager.RunningTaskInfo> taskInfos = am.getRunningTasks(1);
                if (!ArrayUtil.isEmpty(taskInfos)) {
                    String activityName = taskInfos.get(0).topActivity.getClassName();
                    if (activityName.equals(MainActivity.class.getName())) {
                        canLoading = true;
                    } else if (activityName.equals(ReceivePushActivity.class.getName())) {
                        canLoading = true;
                    }
                }
            }catch (Throwable e) {
                e.printStackTrace();
            }
            return canLoading;
        }
    }
}
