/*
 * Holds the data for one launcher shortcut: its id, short and long labels, an icon resource, and
 * the message and action parameters that ShortcutControl copies into the shortcut's Intent as
 * extras. Instances are filled through the setters and read back by
 * ShortcutControl.setupShortcuts.
 */
package com.quaviro.view;

class LinkShortcuts {
    /*
     *  快捷方式参数类
     */

    String msg;                     // 快速启动通信消息标识符 这里判断 == "LinkShortcuts"
    String actionParams;            // 事件参数
    String ShortcutId;              // 快捷方式标识符
    String ShortLabel;              // 快捷方式展示的名称
    String LongLabel;               // 快捷方式的长名称
    /**
     * A drawable resource id, which is passed to Icon.createWithResource when the shortcut is
     * built.
     */
    int icon;                       // 展示图标

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getActionParams() {
        return actionParams;
    }

    public void setActionParams(String actionParams) {
        this.actionParams = actionParams;
    }

    public String getShortcutId() {
        return ShortcutId;
    }

    public void setShortcutId(String shortcutId) {
        ShortcutId = shortcutId;
    }

    public String getShortLabel() {
        return ShortLabel;
    }

    public void setShortLabel(String shortLabel) {
        ShortLabel = shortLabel;
    }

    public String getLongLabel() {
        return LongLabel;
    }

    public void setLongLabel(String longLabel) {
        LongLabel = longLabel;
    }
}
