/*
 * A plain holder that PwdModifyLoader fills from the server reply: the status code, the "msg" text
 * and the "errorMsg" text.
 */
package com.elnoren.mobile.settings.loader;

/**
 * 查询能否设置密码的结果：0 设置新密码，1 修改密码，2 或 -1 出错（带提示）。
 */
public class GetSetPwdModifyResult {
    /**
     * Also -1 when the reply has no "result" or when the request fails.
     */
    private int result;
    private String mes;
    private String errorMsg;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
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
