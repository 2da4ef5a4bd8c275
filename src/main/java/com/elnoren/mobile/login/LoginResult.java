/*
 * Holds a login answer or startup settings. Some getters are aliases: getStatus returns result,
 * getStatusCode returns errorCode, getMessage returns errorMsg and getUseClientTool returns
 * toolbarType.
 */
package com.elnoren.mobile.login;

import com.elnoren.mobile.unit.UnitInfo;
import com.elnoren.mobile.user.UserInfo;

/**
 * 登录接口的结果：result 为 1 时带用户和单位；否则带错误码和错误信息，错误码 -5 时带要打开的网页地址。
 * 启动时的配置也用它传递（是否显示全局网页入口、地址和工具栏类型）。
 */
public class LoginResult {
    private int result;
    private int errorCode;
    private String errorMsg;
    private String url;
    /**
     * Also returned by getUseClientTool.
     */
    private int toolbarType;
    private boolean showUseClientToolIcon;
    /**
     * Failure cause kept by whoever fills this result.
     */
    private Exception exception;
    /**
     * Filled only on success, per the class rule.
     */
    private UserInfo userInfo;
    private UnitInfo unitInfo;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    /** 1 为登录成功 */
    public int getStatus() {
        return result;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /** 失败时的错误码，请求无内容时是 HTTP 状态 */
    public int getStatusCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getMessage() {
        return errorMsg;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getToolbarType() {
        return toolbarType;
    }

    public void setToolbarType(int toolbarType) {
        this.toolbarType = toolbarType;
    }

    public int getUseClientTool() {
        return toolbarType;
    }

    public boolean isShowUseClientToolIcon() {
        return showUseClientToolIcon;
    }

    public void setShowUseClientToolIcon(boolean showUseClientToolIcon) {
        this.showUseClientToolIcon = showUseClientToolIcon;
    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public UnitInfo getUnitInfo() {
        return unitInfo;
    }

    public void setUnitInfo(UnitInfo unitInfo) {
        this.unitInfo = unitInfo;
    }
}
