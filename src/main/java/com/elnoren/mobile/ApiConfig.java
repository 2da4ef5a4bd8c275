/*
 * Holds format templates and one builder for profile and subscription endpoints, all based on
 * ApiUrls hosts. String.format puts values into the %s and %d slots as given, without encoding
 * them. getUpdateRealNameUrl goes through ApiUrls.url instead, which encodes each value.
 */
package com.elnoren.mobile;

/**
 * 个人资料与订阅内容的接口地址（格式串的参数见各字段说明）。
 */
public class ApiConfig {

    /** 上传头像（multipart：uid、file）。 */
    public static final String AVATAR_UPLOAD_URL = ApiUrls.PASSPORT + "/api/uploadAvatar";

    /** 绑定邮箱，参数：已编码的邮箱地址。 */
    public static final String EMAIL_URL = ApiUrls.PASSPORT + "/api/bindEmail?email=%s";

    /** RSS 频道内容，参数：频道 uuid、页码。 */
    public static final String URL_RSS_CHANNEL_CONTENT = ApiUrls.LEARN + "/api/rssChannelContent?uuid=%s&page=%d";

    /** 报纸频道内容，参数：频道 uuid、页码、日期（空为最新）。 */
    public static final String URL_NEWSPAPER_CONTENT = ApiUrls.LEARN + "/api/newspaperContent?uuid=%s&page=%d&date=%s";

    public static String getUpdateRealNameUrl(String name, String realName) {
        return ApiUrls.url(ApiUrls.PASSPORT, "/api/updateRealName", "name", name, "realName", realName);
    }
}
