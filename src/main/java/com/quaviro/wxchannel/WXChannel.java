/*
 * Wraps the WeChat open SDK so a request can be sent and its response awaited synchronously. The
 * constructor checks installation and API level, registers the key and sets isReady. sendReq sends
 * the request, registers a WXResult with WXReqCallbackActivity and blocks on a WaitReq latch. The
 * latch opens when WXResult.onResp stores the response or, if isCancelAfterRuen is set, when any
 * activity next resumes, which also cancels the callback. Waking without a stored response ends in
 * a PromptException.
 */
package com.quaviro.wxchannel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quaviro.utils.UtilsSdk;
import com.quaviro.utils.exception.ErrorCodeException;
import com.quaviro.utils.exception.PromptException;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.concurrent.CountDownLatch;

public class WXChannel {

    protected IWXAPI wxApi;
    protected boolean isReady;

    public WXChannel(Context context, String key){
        wxApi = WXAPIFactory.createWXAPI(context, null);
        if (!wxApi.isWXAppInstalled())
            throw new ErrorCodeException(-1, "微信未安装");

        // minimum WeChat API level required
        if (wxApi.getWXAppSupportAPI() < 570425345)
            throw new ErrorCodeException(-2, "微信版本过低，不支持支付功能");
        wxApi.registerApp(key);
        // This is set only after every check has passed and the key is registered; sendReq refuses
        // to run while it is false.
        isReady = true;
    }

    public void destroy(){
        wxApi.unregisterApp();
    }

    public BaseResp sendReq(BaseReq req, boolean isCancelAfterRuen) throws Throwable {
        if (!isReady)
            throw new PromptException("请先初始化");
        if (!wxApi.sendReq(req))
            throw new PromptException("sendReq fail!");
        final WaitReq waitReq = new WaitReq();
        WXResult wxResult = new WXResult(waitReq);
        WXReqCallbackActivity.addCallback(wxResult);
        if(isCancelAfterRuen){
            // The listener removes itself on its first resume, so it fires at most once per
            // request.
            UtilsSdk.application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {
                    UtilsSdk.application.unregisterActivityLifecycleCallbacks(this);
                    waitReq.wakeUp();
                    WXReqCallbackActivity.cancel(wxResult);
                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }
            });
        }
        // This blocks the calling thread until onResp or the resume listener counts the latch
        // down.
        waitReq.waitFor();
        BaseResp wxResp = waitReq.wxResp;
        if (wxResp == null)
            throw new PromptException("wxResp is null!");
        return wxResp;
    }


    /**
     * A single-use latch with a count of one, carrying the response from the callback to the
     * waiting sendReq call.
     */
    class WaitReq{
        CountDownLatch waitLock;
        BaseResp wxResp;

        public WaitReq() {
            waitLock = new CountDownLatch(1);
        }

        public void waitFor() throws InterruptedException {
            if (waitLock.getCount() == 0)
                return;
            waitLock.await();
        }

        /**
         * The count check makes repeated wake-ups harmless, for example an onResp that arrives
         * after a resume has already released the latch.
         */
        public void wakeUp() {
            if (waitLock.getCount() == 0)
                return;
            waitLock.countDown();
        }
    }


    class WXResult implements IWXAPIEventHandler, IReqCallback {
        private WaitReq waitReq;

        public WXResult(WaitReq waitReq) {
            this.waitReq = waitReq;
        }

        @Override
        public void handleIntent(Intent intent) {
            // The SDK parses the intent and calls back onReq or onResp on this handler.
            wxApi.handleIntent(intent, this);
        }

        @Override
        public void onReq(BaseReq baseReq) {

        }

        @Override
        public void onResp(BaseResp wxResp) {
            // The response is stored before the latch opens, so the waiter finds it as soon as it
            // wakes.
            waitReq.wxResp = wxResp;
            waitReq.wakeUp();
        }
    }

}
