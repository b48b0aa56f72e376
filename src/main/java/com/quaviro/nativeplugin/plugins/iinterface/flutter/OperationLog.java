/*
 * Parameters of one operation log entry: category, name, target id and target name.
 */
package com.quaviro.nativeplugin.plugins.iinterface.flutter;

/**
 * Flutter 操作日志接口参数
 */
public class OperationLog {
    public static class Params {
        public String optCategory;
        public String optName;
        public String targetId;
        public String targetName;
    }
}
