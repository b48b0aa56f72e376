/*
 * Shared constants for a camera or picture result: string keys, the three status words, numeric
 * codes and their matching messages, all fixed at compile time.
 */
package com.quaviro.camera;

/**
 * Fields declared in an interface are implicitly public, static and final, so implementers and
 * callers read them directly without an instance.
 */
public interface ICameraResult {
    String STATUS = "status";   //结果状态，分别为success、cancel 和fail
    String CODE = "code";
    String MSG = "message";   // 结果状态对应的信息
    String RESULT = "filePaths"; // 返回结果的字符串数组

    interface Status {
        String SUCCESS = "success";
        String CANCEL = "cancel";
        String FAIL = "fail";
    }

    /**
     * All fourteen values are distinct, so a code alone identifies its case.
     */
    interface Code {
        int SUCCESS = 100;
        int PICTURE_SAVE_ERROR = 1002;
        int CAMERA_NO_PERMISSION_ERROR = 102; // 摄像机未授权
        int PARAMS_ERROR =400; // 参数错误
        int ERROR=3;  // 其他原因错误
        int CAMERA_CANNT_USE = 101; // 设备不能开启摄像机
        int CANCEL=200;   //用户取消
        int ERROR_UNKNOWN = 404; // 未知错误
        int ERROR_SAVE = 103; // 保存图片到相册失败
        int READ_NO_PERMISSION_ERROR = 104; // 无权限
        int PICTURE_READ_ERROR = 105; // 源图片获取失败
        int PICTURE_READ_EMPTY = 106; // 源图片路径不存在
        int PICTURE_READ_PATHERROR = 107; // 源图片路径格式不合理
        int NO_PERMISSION_ERROR = 108; // 无权限
    }

    /**
     * Names mirror those in Code, except PICTURE_SAVE_ERROR and ERROR, which have no text here.
     */
    interface Msg {
        String SUCCESS = "";
        String CAMERA_NO_PERMISSION_ERROR = "摄像头无权限";
        String CAMERA_CANNT_USE = "摄像头不可用";
        String CANCEL = ""; // 取消
        String PARAMS_ERROR = "参数错误";
        String ERROR_SAVE  = "图片保存至相册失败";
        String ERROR_UNKNOWN = "未知错误";
        String PICTURE_READ_ERROR = "源图片获取失败";
        String PICTURE_READ_EMPTY = "源图片路径不存在";
        String PICTURE_READ_PATHERROR = "源图片路径格式不合理";
        String NO_PERMISSION_ERROR = "无权限错误"; // 无权限
        String READ_NO_PERMISSION_ERROR = "没有打开相册的权限"; // 无权限
    }
}
