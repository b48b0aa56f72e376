// Stand-in for cn.jiguang.verifysdk.api.JVerifyUIClickCallback: told when a custom view on the sign-in page is clicked.
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.view.View;

public interface JVerifyUIClickCallback {
    void onClicked(Context context, View view);
}
