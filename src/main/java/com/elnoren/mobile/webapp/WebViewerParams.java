/*
 * Parcelable bundle of options for the web viewer screen: ten strings, nine ints and three
 * booleans. WebViewLauncher and WebAppParamsParser fill it through setters, and it travels between
 * components as a Parcel. The Parcel constructor and writeToParcel must list the fields in exactly
 * the same order and with the same types, because a Parcel holds values by position, not by name.
 * Two fields start with non-zero defaults that a plain new instance keeps.
 */
package com.elnoren.mobile.webapp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 网页应用界面的打开参数：地址、标题、请求方式与提交内容、标题栏和按钮的显示方式等。
 * 以 "webViewerParams" 放在 Intent 或 Fragment 参数中传递。
 */
public class WebViewerParams implements Parcelable {

    public enum METHOD_TYPES {
        GET, POST
    }

    private String url;
    private String title;
    private String html;
    private String extraUrl;
    private String extras;
    private String homeAction;
    private String homeBroadcastAction;
    private String postParas;
    private String content;
    private String imgUrl;
    private int methodType;
    /**
     * Starts at 1. WebAppParamsParser keeps this value when the JSON has no toolbarType key, and
     * writes that key's value here when it is present.
     */
    private int useClientTool = 1;
    /**
     * Separate from useClientTool; in the code shown it changes only through setToolbarType.
     */
    private int toolbarType;
    private int showWebHomeBtn;
    private int showWebHomeBtnOnFrontPage;
    private int showBackBtnOnFrontPage;
    private int showCloseBtnOnForwardPage;
    private int isOffline;
    private int loadType;
    private boolean canPull;
    /**
     * Starts as true, so a new instance allows scaling unless setScalability(false) is called.
     */
    private boolean scalability = true;
    private boolean canLandscape;

    public WebViewerParams() {
    }

    /**
     * Reads fields in the same order writeToParcel wrote them; moving, adding or removing one
     * field on only one side shifts every later value into the wrong field.
     */
    protected WebViewerParams(Parcel in) {
        url = in.readString();
        title = in.readString();
        html = in.readString();
        extraUrl = in.readString();
        extras = in.readString();
        homeAction = in.readString();
        homeBroadcastAction = in.readString();
        postParas = in.readString();
        content = in.readString();
        imgUrl = in.readString();
        // The nine ints follow the ten strings, in the same order as the writes.
        methodType = in.readInt();
        useClientTool = in.readInt();
        toolbarType = in.readInt();
        showWebHomeBtn = in.readInt();
        showWebHomeBtnOnFrontPage = in.readInt();
        showBackBtnOnFrontPage = in.readInt();
        showCloseBtnOnForwardPage = in.readInt();
        isOffline = in.readInt();
        loadType = in.readInt();
        // Each boolean travels as one byte; any non-zero byte reads back as true.
        canPull = in.readByte() != 0;
        scalability = in.readByte() != 0;
        canLandscape = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings can be written and read back as null, so unset fields such as extras stay
        // null after the trip.
        dest.writeString(url);
        dest.writeString(title);
        dest.writeString(html);
        dest.writeString(extraUrl);
        dest.writeString(extras);
        dest.writeString(homeAction);
        dest.writeString(homeBroadcastAction);
        dest.writeString(postParas);
        dest.writeString(content);
        dest.writeString(imgUrl);
        dest.writeInt(methodType);
        dest.writeInt(useClientTool);
        dest.writeInt(toolbarType);
        dest.writeInt(showWebHomeBtn);
        dest.writeInt(showWebHomeBtnOnFrontPage);
        dest.writeInt(showBackBtnOnFrontPage);
        dest.writeInt(showCloseBtnOnForwardPage);
        dest.writeInt(isOffline);
        dest.writeInt(loadType);
        // Booleans are written as 1 or 0 bytes, last in the sequence, matching the reads.
        dest.writeByte((byte) (canPull ? 1 : 0));
        dest.writeByte((byte) (scalability ? 1 : 0));
        dest.writeByte((byte) (canLandscape ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // No file descriptors are held, so no content flags are reported.
        return 0;
    }

    /**
     * The Parcelable framework uses CREATOR to rebuild instances and arrays from a Parcel; it
     * delegates to the Parcel constructor.
     */
    public static final Creator<WebViewerParams> CREATOR = new Creator<WebViewerParams>() {
        @Override
        public WebViewerParams createFromParcel(Parcel in) {
            return new WebViewerParams(in);
        }

        @Override
        public WebViewerParams[] newArray(int size) {
            // Returns an array of nulls of the requested size for the framework to fill.
            return new WebViewerParams[size];
        }
    };

    public String getUrl() {
        return url;
    }

    /**
     * WebViewLauncher sets this from its url argument, and WebAppParamsParser sets it from the
     * JSON "url", or "" when that key is missing.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    /**
     * WebViewLauncher calls this only with a non-null title, so otherwise the field stays null.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public String getExtraUrl() {
        return extraUrl;
    }

    public void setExtraUrl(String extraUrl) {
        this.extraUrl = extraUrl;
    }

    public String getExtras() {
        return extras;
    }

    /**
     * WebAppParamsParser passes null here when the JSON has no "extras" key.
     */
    public void setExtras(String extras) {
        this.extras = extras;
    }

    public String getHomeAction() {
        return homeAction;
    }

    public void setHomeAction(String homeAction) {
        this.homeAction = homeAction;
    }

    public String getHomeBroadcastAction() {
        return homeBroadcastAction;
    }

    public void setHomeBroadcastAction(String homeBroadcastAction) {
        this.homeBroadcastAction = homeBroadcastAction;
    }

    public String getPostParas() {
        return postParas;
    }

    public void setPostParas(String postParas) {
        this.postParas = postParas;
    }

    public String getContent() {
        return content;
    }

    /**
     * Set from the JSON "content" by WebAppParamsParser, with "" when that key is absent.
     */
    public void setContent(String content) {
        this.content = content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    /**
     * Set from the JSON "imgUrl" by WebAppParamsParser, with "" when that key is absent.
     */
    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getMethodType() {
        return methodType;
    }

    /**
     * Stored as an int; nothing in this class converts it to or from METHOD_TYPES.
     */
    public void setMethodType(int methodType) {
        this.methodType = methodType;
    }

    public int getUseClientTool() {
        return useClientTool;
    }

    /**
     * The parser passes either the JSON toolbarType or the current value, so the default of 1
     * survives a missing key.
     */
    public void setUseClientTool(int useClientTool) {
        this.useClientTool = useClientTool;
    }

    public int getToolbarType() {
        return toolbarType;
    }

    public void setToolbarType(int toolbarType) {
        this.toolbarType = toolbarType;
    }

    public int getShowWebHomeBtn() {
        return showWebHomeBtn;
    }

    public void setShowWebHomeBtn(int showWebHomeBtn) {
        this.showWebHomeBtn = showWebHomeBtn;
    }

    public int getShowWebHomeBtnOnFrontPage() {
        return showWebHomeBtnOnFrontPage;
    }

    public void setShowWebHomeBtnOnFrontPage(int showWebHomeBtnOnFrontPage) {
        this.showWebHomeBtnOnFrontPage = showWebHomeBtnOnFrontPage;
    }

    public int getShowBackBtnOnFrontPage() {
        return showBackBtnOnFrontPage;
    }

    public void setShowBackBtnOnFrontPage(int showBackBtnOnFrontPage) {
        this.showBackBtnOnFrontPage = showBackBtnOnFrontPage;
    }

    public int getShowCloseBtnOnForwardPage() {
        return showCloseBtnOnForwardPage;
    }

    public void setShowCloseBtnOnForwardPage(int showCloseBtnOnForwardPage) {
        this.showCloseBtnOnForwardPage = showCloseBtnOnForwardPage;
    }

    public int getIsOffline() {
        return isOffline;
    }

    public void setIsOffline(int isOffline) {
        // An int, like the other display options, so each is parcelled with writeInt instead of as
        // a byte.
        this.isOffline = isOffline;
    }

    public int getLoadType() {
        return loadType;
    }

    public void setLoadType(int loadType) {
        this.loadType = loadType;
    }

    public boolean isCanPull() {
        return canPull;
    }

    public void setCanPull(boolean canPull) {
        this.canPull = canPull;
    }

    public boolean isScalability() {
        return scalability;
    }

    /**
     * Overrides the default of true.
     */
    public void setScalability(boolean scalability) {
        this.scalability = scalability;
    }

    public boolean isCanLandscape() {
        return canLandscape;
    }

    /**
     * The last field in parcel order, written and read as the third boolean byte.
     */
    public void setCanLandscape(boolean canLandscape) {
        this.canLandscape = canLandscape;
    }

}
