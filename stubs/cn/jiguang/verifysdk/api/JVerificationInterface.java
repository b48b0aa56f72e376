// Stand-in for cn.jiguang.verifysdk.api.JVerificationInterface: JiGuang's one-tap sign-in service is not here.
package cn.jiguang.verifysdk.api;

public class JVerificationInterface {

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
    }
}
