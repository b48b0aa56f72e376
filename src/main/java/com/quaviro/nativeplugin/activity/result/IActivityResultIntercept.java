/*
 * Receives one activity result that ActivityResultHandler passes on.
 */
package com.quaviro.nativeplugin.activity.result;

import android.content.Intent;

public interface IActivityResultIntercept {
    public void onActivityResult(int requestCode, int resultCode, Intent data);
}
