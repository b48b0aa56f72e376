/*
 * Lets fragments receive onNewIntent, which BaseActivity forwards to every fragment implementing
 * it.
 */
package com.quaviro.utils.activity;

import android.content.Intent;

public  interface  IActivityAndFragmentDelegate {
    void onNewIntent(Intent intent);
}
