/*
 * Shows a loading screen that polls every 50 ms until the start marker file is gone, then waits
 * three seconds, finishes, and half a second later ends the process with System.exit.
 */
package com.quaviro.app.startloading;

import android.app.Activity;
import android.os.Bundle;

import java.io.File;

public class StartLoadingActivity extends Activity {



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        waitThread.start();
    }

    protected Thread waitThread = new Thread() {
        @Override
        public void run() {
            super.run();
            try {
                // Wait until the main process deletes the start marker file
                File tmpFile = new File(getFilesDir(), "startWaitTemp");
                while (tmpFile.exists()) {
                    Thread.sleep(50);
                }
                // An interrupt during any sleep is only logged, and the remaining finish and exit
                // steps are skipped.
                Thread.sleep(3000);
                finish();
                Thread.sleep(500);
                System.exit(0);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };

}
