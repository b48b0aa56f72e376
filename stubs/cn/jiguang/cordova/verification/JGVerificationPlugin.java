// Stand-in for cn.jiguang.cordova.verification.JGVerificationPlugin: the Cordova plugin of JiGuang's one-tap sign-in, whose service is not here.
package cn.jiguang.cordova.verification;

import org.apache.cordova.CordovaPlugin;
import org.json.JSONObject;

import cn.jiguang.verifysdk.api.JVerifyUIConfig;

public class JGVerificationPlugin extends CordovaPlugin {

    /** The sign-in page look from the page's parameters (called by name); the page is not here, so none are read. */
    public JVerifyUIConfig.Builder getBuilder(JSONObject params) {
        return new JVerifyUIConfig.Builder();
    }
}
