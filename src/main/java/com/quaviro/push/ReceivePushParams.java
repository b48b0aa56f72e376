/*
 * Plain data holder for the message parameters delivered with a clicked push notification, passed
 * to PushSdk's listener. The fields come in two parallel groups describing the sender side and the
 * receiver side of the message, each with a company, id, name and integer type. The int type
 * fields default to 0 when never set, and the string fields default to null.
 */
package com.quaviro.push;

/**
 * 推送通知点击时携带的消息参数
 */
public class ReceivePushParams {
    /**
     * Id of the message the notification refers to.
     */
    protected String msgId;
    /**
     * Sender side: company, id, name and type.
     */
    protected String fromCompany;
    protected String fromId;
    protected String fromName;
    protected int fromType;
    /**
     * Receiver side, with the same four fields as the sender side.
     */
    protected String toCompany;
    protected String toId;
    protected String toName;
    protected int toType;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getFromCompany() {
        return fromCompany;
    }

    public void setFromCompany(String fromCompany) {
        this.fromCompany = fromCompany;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public String getToCompany() {
        return toCompany;
    }

    public void setToCompany(String toCompany) {
        this.toCompany = toCompany;
    }

    public String getToId() {
        return toId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public String getToName() {
        return toName;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    public int getToType() {
        return toType;
    }

    public void setToType(int toType) {
        this.toType = toType;
    }
}
