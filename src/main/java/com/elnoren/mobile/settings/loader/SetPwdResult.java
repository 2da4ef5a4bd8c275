/*
 * A plain holder that SetPwdLoader fills: whether setting the password succeeded, plus the reply's
 * "msg" and "errorMsg" texts.
 */
package com.elnoren.mobile.settings.loader;

/**
 * 设置密码的结果：是否成功、服务器提示和错误信息。
 */
public class SetPwdResult {
    /**
     * Defaults to false, and SetPwdLoader leaves it that way when the request fails.
     */
    private boolean result;
    private String mes;
    private String errorMsg;

    public boolean getResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getMes() {
        return mes;
    }

    public void setMes(String mes) {
        this.mes = mes;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
