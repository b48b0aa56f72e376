/*
 * Describes one custom image button placed on the one-tap login authorization page. The six data
 * fields have only getters and no setters here, so they arrive already filled. The View and the
 * CallbackContext are the only fields with setters; they are marked transient, which keeps them
 * out of serialization, and are attached at runtime.
 */
package bingo.cn.jiguang.cordova.verification.entity;

import android.view.View;

import org.apache.cordova.CallbackContext;

/**
 * 一键登录授权页上自定义的图片按钮（addCustomView 的参数）
 */
public class CustomViewEntity {
    private boolean finishFlag; //true: 点击后拉起登录 ｜ false 点击后不拉起登录
    private String imageResource; //图片资源名
    private float width;
    private float height;
    private float offsetX;
    private float offsetY;
    private transient View view;
    private transient CallbackContext callbackContext;

    public boolean isFinishFlag() {
        return finishFlag;
    }

    public String getImageResource() {
        return imageResource;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public CallbackContext getCallbackContext() {
        return callbackContext;
    }

    public void setCallbackContext(CallbackContext callbackContext) {
        this.callbackContext = callbackContext;
    }
}
