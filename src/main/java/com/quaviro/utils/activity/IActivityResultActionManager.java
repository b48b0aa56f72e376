/*
 * Callback-based activity launch contract, which BaseActivity implements by delegating each method
 * to its ActivityResultActionManager.
 */
package com.quaviro.utils.activity;

import android.content.Intent;

public interface IActivityResultActionManager {
    void startActivityForResult(Intent intent, ActivityResultAction callback);

    void removeActivityResultHandler(ActivityResultAction consumer);

    void onActivityResult(int requestCode, int resultCode, Intent data);


}
