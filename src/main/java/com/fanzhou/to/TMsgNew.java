/*
 * Answer holder carrying a typed payload in msg, plus a success text in msgOK and an error code
 * and text for failures.
 */
package com.fanzhou.to;

/**
 * 邀请码等校验的应答：msgOK 是成功时的提示，msg 是解析后的数据。
 */
public class TMsgNew<T> {
    /**
     * Unlike TMsg and TData, this class does not say which value means success.
     */
    private int result;
    /**
     * Typed payload, null until setMsg runs.
     */
    private T msg;
    private String msgOK;
    /**
     * A String, not a number, so compare it as text.
     */
    private String errorCode;
    private String errorMsg;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public T getMsg() {
        return msg;
    }

    public void setMsg(T msg) {
        this.msg = msg;
    }

    public String getMsgOK() {
        return msgOK;
    }

    public void setMsgOK(String msgOK) {
        this.msgOK = msgOK;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
