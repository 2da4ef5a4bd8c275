/*
 * Every builder ends in one of the two url overloads, which add each name/value pair through
 * appendParam and encode. Builders that take a Context look up the current user through getUserId
 * on every call, so a string built before an account switch keeps the earlier id. The list
 * overload serves builders whose callers assemble the pairs themselves, for example with
 * toNameValuePairs. Nothing here sends a request; the finished strings go back to the callers.
 */
package com.elnoren.mobile;

import android.content.Context;

import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.unit.UnitInfo;
import com.elnoren.mobile.user.UserInfo;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's server addresses, one builder a URL.
 * Each builder builds http://<host>/api/<builder name> with its parameters in the query, under
 * the names of the builder's parameters; a Context parameter stands for the current user and is
 * sent as uid. selectMoneyUrl and getMyPurseUrl keep the paths the code's own links to those pages use.
 * A builder that has another name for the same URL calls the one it stands for.
 * The builders below are grouped by the part that serves them, each group under a comment naming it.
 */
public class ApiUrls {

    /**
     * Hosts have no trailing slash, so each path given to url starts with '/'. Changing a host
     * here changes every builder that names it.
     */
    public static final String LEARN = "http://learn.example";
    public static final String CIRCLE = "http://circle.example";
    public static final String NOTES = "http://notes.example";
    public static final String APPS = "http://apps.example";
    public static final String APP = "http://app.example";
    public static final String IM = "http://im.example";
    public static final String PASSPORT = "http://passport.example";
    public static final String REWARD = "http://reward.example";
    public static final String DOWNLOADS = "http://downloads.example";
    /**
     * getMyPurseUrl is the only builder that uses this host.
     */
    public static final String TOPICS = "http://topics.example";

    /**
     * base + path, then each name/value pair in the query, values URL-encoded (null as empty).
     */
    public static String url(String base, String path, Object... namesAndValues) {
        // No separator is inserted between base and path, so the path must bring its own leading
        // '/'.
        StringBuilder sb = new StringBuilder(base).append(path);
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            appendParam(sb, String.valueOf(namesAndValues[i]), namesAndValues[i + 1]);
        }
        return sb.toString();
    }

    /**
     * Gives the same result as the varargs form for the same pairs in the same order. A null list
     * returns base + path with no query, and a null pair value is sent as an empty value.
     */
    public static String url(String base, String path, List<? extends NameValuePair> params) {
        StringBuilder sb = new StringBuilder(base).append(path);
        if (params != null) {
            for (NameValuePair pair : params) {
                appendParam(sb, pair.getName(), pair.getValue());
            }
        }
        return sb.toString();
    }

    private static void appendParam(StringBuilder sb, String name, Object value) {
        // Searches the whole buffer for '?' to pick '?' for the first pair and '&' for later ones.
        // Encoding turns any '?' inside a name or value into %3F, so only a '?' in base, in path
        // or from an earlier pair switches to '&'.
        sb.append(sb.indexOf("?") < 0 ? '?' : '&').append(encode(name)).append('=')
                .append(value == null ? "" : encode(String.valueOf(value)));
    }

    /**
     * Uses form encoding: a space becomes '+', and '&', '=', '?', '/' and ':' become %26, %3D,
     * %3F, %2F and %3A. For example, "a b&c" gives "a+b%26c".
     */
    public static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The current user's id ("" for a guest). */
    public static String getUserId(Context context) {
        // Looks the user up on every call with no caching here, so each builder uses the account
        // that is current at the time it is called.
        return AccountManager.getInstance(context).getCurrentUserId();
    }

    /**
     * Alias of getUserId; both return the same value.
     */
    public static String getUid(Context context) {
        return getUserId(context);
    }

    /** Pairs keys[i] = values[i], values as text (null as empty), for a form post. */
    public static ArrayList<NameValuePair> toNameValuePairs(String[] keys, Object[] values) {
        ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
        // Stops at the shorter array, so keys {"a","b"} with values {1} give only a=1; extra keys
        // or values are ignored.
        for (int i = 0; i < keys.length && i < values.length; i++) {
            // String.valueOf turns the number 3 into "3"; a null value becomes an empty string
            // rather than the text "null".
            pairs.add(new BasicNameValuePair(keys[i], values[i] == null ? "" : String.valueOf(values[i])));
        }
        return pairs;
    }

    /**
     * Alias of toNameValuePairs.
     */
    public static ArrayList<NameValuePair> buildParams(String[] keys, Object[] values) {
        return toNameValuePairs(keys, values);
    }

    // ---- notices (notify) - learn.example

    public static String getMyNotices(Context context, Object tag, int type, String keyword, int sort, int page, int pageSize) {
        // tag is an Object passed through String.valueOf, so a null tag gives tag=. For example,
        // uid 42, type 1, keyword "a b", sort 0, page 2 and pageSize 20 give
        // ?uid=42&tag=&type=1&keyword=a+b&sort=0&page=2&pageSize=20.
        return url(LEARN, "/api/getMyNotices", "uid", getUserId(context), "tag", tag, "type", type, "keyword", keyword, "sort", sort, "page", page, "pageSize", pageSize);
    }

    public static String getMyNoticesByTagAndMsg(Context context, String tag, int type, String keyword, String msg, int sort, String status, int page, int pageSize) {
        // Works like getMyNotices with msg and status added; null strings among them are sent as
        // empty values, not left out.
        return url(LEARN, "/api/getMyNoticesByTagAndMsg", "uid", getUserId(context), "tag", tag, "type", type, "keyword", keyword, "msg", msg, "sort", sort, "status", status, "page", page, "pageSize", pageSize);
    }

    public static String getNoticeDetailUrl(Context context, int noticeId, int contentWidth) {
        // Also reached through getNoticeUrl. All three values are always in the query, including a
        // contentWidth of 0.
        return url(LEARN, "/api/getNoticeDetailUrl", "uid", getUserId(context), "noticeId", noticeId, "contentWidth", contentWidth);
    }

    public static String getNoticeUrl(Context context, int noticeId, int contentWidth) {
        // Alias of getNoticeDetailUrl, so the path is /api/getNoticeDetailUrl.
        return getNoticeDetailUrl(context, noticeId, contentWidth);
    }

    public static String getReadNoticeUrl(Context context, int noticeId) {
        // Only uid and noticeId are sent.
        return url(LEARN, "/api/getReadNoticeUrl", "uid", getUserId(context), "noticeId", noticeId);
    }

    public static String getDeleteNoticeUrl(Context context, int noticeId) {
        // Also reached through deleteNotice.
        return url(LEARN, "/api/getDeleteNoticeUrl", "uid", getUserId(context), "noticeId", noticeId);
    }

    public static String deleteNotice(Context context, int noticeId) {
        // Delegates to getDeleteNoticeUrl, so both return the same string.
        return getDeleteNoticeUrl(context, noticeId);
    }

    public static String recallNotice(Context context, int noticeId) {
        // Same query shape as getDeleteNoticeUrl under a different path.
        return url(LEARN, "/api/recallNotice", "uid", getUserId(context), "noticeId", noticeId);
    }

    public static String getUpdateNoticeUrl(Context context) {
        // Carries only uid; no notice id is part of this URL.
        return url(LEARN, "/api/getUpdateNoticeUrl", "uid", getUserId(context));
    }

    public static String sendNoticeUrl() {
        // Has no pairs at all, so url returns base + path unchanged.
        return url(LEARN, "/api/sendNoticeUrl");
    }

    public static String getNoticePraises(Context context, String noticeId, int page, int pageSize, int type) {
        // noticeId is a String here, unlike the int ids of the notice builders above, so it is
        // encoded exactly as given.
        return url(LEARN, "/api/getNoticePraises", "uid", getUserId(context), "noticeId", noticeId, "page", page, "pageSize", pageSize, "type", type);
    }

    public static String getPraiseUrl(Context context, int type, Object sourceId, int praise) {
        // sourceId is an Object, so callers may pass a number or a string; String.valueOf turns
        // either into text.
        return url(LEARN, "/api/getPraiseUrl", "uid", getUserId(context), "type", type, "sourceId", sourceId, "praise", praise);
    }

    public static String getNoticeReplyListUrl(int noticeId, String uid, int page, int pageSize, Object orders, int imageWidth) {
        // Takes uid as an argument rather than a Context, so it can build a URL for a user other
        // than the current one; orders goes through String.valueOf.
        return url(LEARN, "/api/getNoticeReplyListUrl", "noticeId", noticeId, "uid", uid, "page", page, "pageSize", pageSize, "orders", orders, "imageWidth", imageWidth);
    }

    public static String getReplyPositionUrl(String noticeId, int replyId) {
        // Only noticeId and replyId go in the query, with no uid.
        return url(LEARN, "/api/getReplyPositionUrl", "noticeId", noticeId, "replyId", replyId);
    }

    public static String getNoticeReplyUrl(List<? extends NameValuePair> params) {
        // The query comes from params in list order; a null list gives the bare path.
        return url(LEARN, "/api/getNoticeReplyUrl", params);
    }

    public static String getEditReplyUrl(List<? extends NameValuePair> params) {
        // Handles the list the same way as getNoticeReplyUrl.
        return url(LEARN, "/api/getEditReplyUrl", params);
    }

    public static String noticeReplyUpdate(List<? extends NameValuePair> params) {
        // List-based like getEditReplyUrl, under its own path.
        return url(LEARN, "/api/noticeReplyUpdate", params);
    }

    public static String getDeleteReplyUrl(int noticeId, Object replyId) {
        // replyId is an Object; a null replyId still produces the pair replyId=.
        return url(LEARN, "/api/getDeleteReplyUrl", "noticeId", noticeId, "replyId", replyId);
    }

    public static String getTopReplyUrl(String uid, Object replyId) {
        // uid is the caller's argument and is not read from the account.
        return url(LEARN, "/api/getTopReplyUrl", "uid", uid, "replyId", replyId);
    }

    public static String getCancelTopReplyUrl(String uid, Object replyId) {
        // Same pairs as getTopReplyUrl under the cancel path.
        return url(LEARN, "/api/getCancelTopReplyUrl", "uid", uid, "replyId", replyId);
    }

    public static String getCreateHomeworkUrl(String courseId) {
        // Sends only courseId; a null courseId gives courseId= with an empty value.
        return url(LEARN, "/api/getCreateHomeworkUrl", "courseId", courseId);
    }

    public static String getPublishHomeWorkUrl() {
        // Bare path with no query.
        return url(LEARN, "/api/getPublishHomeWorkUrl");
    }

    public static String getRedPacketAttachUrl() {
        // Uses the REWARD host even though it sits among the notice builders.
        return url(REWARD, "/api/getRedPacketAttachUrl");
    }

    public static String updateAttachsUrl() {
        // Also on REWARD, with no query.
        return url(REWARD, "/api/updateAttachsUrl");
    }

    // ---- web tools opened in the web viewer (from: 1 chat, 2 notice/topic, 3 homework, 5 note, 6 topic)

    public static String getVoteUrl(Context context, int from) {
        return url(LEARN, "/api/getVoteUrl", "uid", getUserId(context), "from", from);
    }

    public static String getSignInUrl(Context context, int from) {
        // Same uid/from shape as getVoteUrl; from is always sent, even when it is 0.
        return url(LEARN, "/api/getSignInUrl", "uid", getUserId(context), "from", from);
    }

    public static String getQaUrl(Context context, int from) {
        // Shares the uid/from shape; only the path differs.
        return url(LEARN, "/api/getQaUrl", "uid", getUserId(context), "from", from);
    }

    public static String getPreemptiveAnswerUrl(Context context, int from) {
        // from is taken as any int; nothing here checks it against the values listed for this
        // group.
        return url(LEARN, "/api/getPreemptiveAnswerUrl", "uid", getUserId(context), "from", from);
    }

    public static String getSelPersonUrl(Context context, int from) {
        // Also reached through getSelectPersonUrl.
        return url(LEARN, "/api/getSelPersonUrl", "uid", getUserId(context), "from", from);
    }

    public static String getSelectPersonUrl(Context context, int from) {
        // Alias that delegates to getSelPersonUrl.
        return getSelPersonUrl(context, from);
    }

    public static String getLiveUrl(Context context, int from) {
        // Also reached through newLive.
        return url(LEARN, "/api/getLiveUrl", "uid", getUserId(context), "from", from);
    }

    public static String newLive(Context context, int from) {
        // Alias of getLiveUrl, so a change of path has to be made there.
        return getLiveUrl(context, from);
    }

    public static String getThesisUrl(Context context, int from) {
        return url(LEARN, "/api/getThesisUrl", "uid", getUserId(context), "from", from);
    }

    public static String getGradeUrl(Context context) {
        // Sends only uid and has no from parameter, as do getAttachWebUrl and getSchoolCircleUrl.
        return url(LEARN, "/api/getGradeUrl", "uid", getUserId(context));
    }

    public static String getWebAppUrl(Context context, int from) {
        // Also reached through getAppListUrl.
        return url(LEARN, "/api/getWebAppUrl", "uid", getUserId(context), "from", from);
    }

    public static String getAppListUrl(Context context, int from) {
        // Alias of getWebAppUrl.
        return getWebAppUrl(context, from);
    }

    public static String getFanYaAppUrl(Context context, int from) {
        // Also reached through getFanYaWebUrl.
        return url(LEARN, "/api/getFanYaAppUrl", "uid", getUserId(context), "from", from);
    }

    public static String getFanYaWebUrl(Context context, int from) {
        // Alias of getFanYaAppUrl.
        return getFanYaAppUrl(context, from);
    }

    public static String getAttachmentApiUrl(Context context, int from) {
        // Takes from, while getAttachWebUrl below does not.
        return url(LEARN, "/api/getAttachmentApiUrl", "uid", getUserId(context), "from", from);
    }

    public static String getAttachWebUrl(Context context) {
        // Sends only uid, with no from.
        return url(LEARN, "/api/getAttachWebUrl", "uid", getUserId(context));
    }

    public static String getTopicWebUrl(Context context, int from) {
        return url(LEARN, "/api/getTopicWebUrl", "uid", getUserId(context), "from", from);
    }

    public static String getSubjectWebUrl(Context context, int from) {
        return url(LEARN, "/api/getSubjectWebUrl", "uid", getUserId(context), "from", from);
    }

    public static String getGroupAppUrl(Context context, int from, String bbsid) {
        // bbsid comes after from in the query; a null bbsid gives bbsid=.
        return url(LEARN, "/api/getGroupAppUrl", "uid", getUserId(context), "from", from, "bbsid", bbsid);
    }

    public static String getGroupWebUrl(Context context, int from, String bbsid) {
        // Alias of getGroupAppUrl.
        return getGroupAppUrl(context, from, bbsid);
    }

    public static String preAddQuestion(Context context, int from) {
        // Also reached through preAddQuestionAlt.
        return url(LEARN, "/api/preAddQuestion", "uid", getUserId(context), "from", from);
    }

    public static String preAddQuestionAlt(Context context, int from) {
        // Alias of preAddQuestion.
        return preAddQuestion(context, from);
    }

    public static String produceSignView(Context context, int from) {
        // Sends no bbsid; produceSignViewWithBbsid is the variant that adds it.
        return url(LEARN, "/api/produceSignView", "uid", getUserId(context), "from", from);
    }

    public static String produceSignViewWithBbsid(Context context, int from, String bbsid) {
        // Sends the same pairs as produceSignView plus bbsid, under its own path.
        return url(LEARN, "/api/produceSignViewWithBbsid", "uid", getUserId(context), "from", from, "bbsid", bbsid);
    }

    public static String productAnswerView(Context context, int from) {
        return url(LEARN, "/api/productAnswerView", "uid", getUserId(context), "from", from);
    }

    public static String noticeSelectionView(Context context, int from) {
        return url(LEARN, "/api/noticeSelectionView", "uid", getUserId(context), "from", from);
    }

    public static String getSchoolCircleUrl(Context context) {
        // Uses the LEARN host, not CIRCLE, and sends only uid.
        return url(LEARN, "/api/getSchoolCircleUrl", "uid", getUserId(context));
    }

    public static String getHelpUrl() {
        // Has no pairs, so every call returns the same string.
        return url(LEARN, "/api/getHelpUrl");
    }

    public static String getRankListUrl() {
        // Bare path that is the same for every user.
        return url(LEARN, "/api/getRankListUrl");
    }

    // ---- live - learn.example

    public static String liveLoginUrl(String streamName, String uid, String phone, String realName, String nickName, int play) {
        // Takes uid as an argument and encodes phone, realName and nickName, so a nickName of "a
        // b" arrives as a+b.
        return url(LEARN, "/api/liveLoginUrl", "streamName", streamName, "uid", uid, "phone", phone, "realName", realName, "nickName", nickName, "play", play);
    }

    public static String updateLiveStatusUrl(String streamName, int status) {
        // status is an int and is always in the query.
        return url(LEARN, "/api/updateLiveStatusUrl", "streamName", streamName, "status", status);
    }

    public static String getLiveStatusUrl(String streamName) {
        // Sends only streamName.
        return url(LEARN, "/api/getLiveStatusUrl", "streamName", streamName);
    }

    public static String getOneOrMoreLiveStatusUrl(List<String> streamNames) {
        // The list is sent as a single value: String.valueOf gives "[a, b]", which is encoded as
        // %5Ba%2C+b%5D rather than as repeated streamNames pairs. A null list gives streamNames=.
        return url(LEARN, "/api/getOneOrMoreLiveStatusUrl", "streamNames", streamNames);
    }

    public static String getLiveReviewUrl(String streamName) {
        // Sends only streamName, on the LEARN host.
        return url(LEARN, "/api/getLiveReviewUrl", "streamName", streamName);
    }

    // ---- reward, wallet and red packets - reward.example

    public static String selectMoneyUrl() {
        // The path starts with /mobile/api/ds rather than /api; there is no query.
        return url(REWARD, "/mobile/api/ds/selectMoney");
    }

    public static String selectMoneyUrlAlt() {
        // Alias of selectMoneyUrl.
        return selectMoneyUrl();
    }

    public static String getMyPurseUrl() {
        // The only builder on the TOPICS host; it has the path /mobile/money/myPurse and no query.
        return url(TOPICS, "/mobile/money/myPurse");
    }

    public static String getVipRedPacketCfg(Context context) {
        // Sends only the current uid.
        return url(REWARD, "/api/getVipRedPacketCfg", "uid", getUserId(context));
    }

    public static String getPacketSendUrl() {
        // Bare path with no query.
        return url(REWARD, "/api/getPacketSendUrl");
    }

    public static String getRedPacketStatusUrl(String id) {
        // id is an encoded String; a null id gives id=.
        return url(REWARD, "/api/getRedPacketStatusUrl", "id", id);
    }

    public static String getRewardUserListWithObjects(String uid, String sourceType, String sourceId, int page, int pageSize) {
        // uid is an argument here, so it can name a user other than the current one.
        return url(REWARD, "/api/getRewardUserListWithObjects", "uid", uid, "sourceType", sourceType, "sourceId", sourceId, "page", page, "pageSize", pageSize);
    }

    // ---- groups and topics - circle.example

    public static String getCircles(String uid) {
        // Takes uid as an argument, as most builders in this group do; getDefaultCircles below
        // reads it from the Context instead.
        return url(CIRCLE, "/api/getCircles", "uid", uid);
    }

    public static String getDefaultCircles(Context context) {
        return url(CIRCLE, "/api/getDefaultCircles", "uid", getUserId(context));
    }

    public static String getCircleList(String uid, String unitId, String keyword, int type, int page, int pageSize) {
        // unitId and keyword may be null and are then sent empty; a keyword of "x y" arrives as
        // keyword=x+y.
        return url(CIRCLE, "/api/getCircleList", "uid", uid, "unitId", unitId, "keyword", keyword, "type", type, "page", page, "pageSize", pageSize);
    }

    public static String getRecomCircleList(String uid, int type, int page, int pageSize) {
        return url(CIRCLE, "/api/getRecomCircleList", "uid", uid, "type", type, "page", page, "pageSize", pageSize);
    }

    public static String getCircleWithBbsid(String circleId, String bbsid, String uid, int flag) {
        // Also reached through getCircleWithBbsidUnsigned and getGroupInfoUrl.
        return url(CIRCLE, "/api/getCircleWithBbsid", "circleId", circleId, "bbsid", bbsid, "uid", uid, "flag", flag);
    }

    public static String getCircleWithBbsid(Object topicId, String uid) {
        return cancelPraise(topicId, uid);
    }

    public static String getCircleWithBbsidUnsigned(String circleId, String bbsid, String uid, int flag) {
        // Alias of the four-argument getCircleWithBbsid.
        return getCircleWithBbsid(circleId, bbsid, uid, flag);
    }

    public static String getGroupInfoUrl(String circleId, String bbsid, String uid, int flag) {
        // Alias of the four-argument getCircleWithBbsid.
        return getCircleWithBbsid(circleId, bbsid, uid, flag);
    }

    public static String getCircle2(String circleId, String uid, int flag, int stype, String sinfo) {
        // sinfo is encoded like every value, so an '&' inside it arrives as %26 instead of
        // splitting the query.
        return url(CIRCLE, "/api/getCircle2", "circleId", circleId, "uid", uid, "flag", flag, "stype", stype, "sinfo", sinfo);
    }

    public static String addCircleDefaultFolder(String uid, String name, int type, int folderId) {
        // folderId is an int, so it is always sent, even when it is 0.
        return url(CIRCLE, "/api/addCircleDefaultFolder", "uid", uid, "name", name, "type", type, "folderId", folderId);
    }

    public static String addCmems2Url() {
        // Bare path with no query.
        return url(CIRCLE, "/api/addCmems2Url");
    }

    public static String joinCircle(String uid, String circleId) {
        // Also reached through joinCircleAlt and getJoinGroupUrl.
        return url(CIRCLE, "/api/joinCircle", "uid", uid, "circleId", circleId);
    }

    public static String joinCircleAlt(String uid, String circleId) {
        // Alias of joinCircle.
        return joinCircle(uid, circleId);
    }

    public static String getJoinGroupUrl(String uid, String circleId) {
        // Alias of joinCircle.
        return joinCircle(uid, circleId);
    }

    public static String quitCircle(String uid, String circleId) {
        // Also reached through quitCircleAlt and getQuitGroupUrl.
        return url(CIRCLE, "/api/quitCircle", "uid", uid, "circleId", circleId);
    }

    public static String quitCircleAlt(String uid, String circleId) {
        // Alias of quitCircle.
        return quitCircle(uid, circleId);
    }

    public static String getQuitGroupUrl(String uid, String circleId) {
        // Alias of quitCircle.
        return quitCircle(uid, circleId);
    }

    public static String disbandCircle(String uid, String circleId) {
        // Also reached through disbandCircleAlt and getDismissGroupUrl.
        return url(CIRCLE, "/api/disbandCircle", "uid", uid, "circleId", circleId);
    }

    public static String disbandCircleAlt(String uid, String circleId) {
        // Alias of disbandCircle.
        return disbandCircle(uid, circleId);
    }

    public static String getDismissGroupUrl(String uid, String circleId) {
        // Alias of disbandCircle.
        return disbandCircle(uid, circleId);
    }

    public static String setCircleTop(String uid, String circleId) {
        // Sends the same pairs as cancelCircleTop; only the path tells setting from cancelling.
        return url(CIRCLE, "/api/setCircleTop", "uid", uid, "circleId", circleId);
    }

    public static String cancelCircleTop(String uid, String circleId) {
        return url(CIRCLE, "/api/cancelCircleTop", "uid", uid, "circleId", circleId);
    }

    public static String topCircleFolder(String uid, String folderId, int action) {
        // action is passed as an int, and no value is checked here.
        return url(CIRCLE, "/api/topCircleFolder", "uid", uid, "folderId", folderId, "action", action);
    }

    public static String deleteCircleFolder(String uid, Object folderId) {
        // folderId is an Object sent through String.valueOf. Also reached through
        // deleteCircleFolderWithId.
        return url(CIRCLE, "/api/deleteCircleFolder", "uid", uid, "folderId", folderId);
    }

    public static String deleteCircleFolderWithId(String uid, Object folderId) {
        // Alias of deleteCircleFolder.
        return deleteCircleFolder(uid, folderId);
    }

    public static String getCreateGroupFolderUrl(String uid, String name) {
        // name is encoded, so spaces and '&' reach the server intact.
        return url(CIRCLE, "/api/getCreateGroupFolderUrl", "uid", uid, "name", name);
    }

    public static String getRenameGroupFolderUrl(String uid, String folderId, String name) {
        // folderId comes before name in the query.
        return url(CIRCLE, "/api/getRenameGroupFolderUrl", "uid", uid, "folderId", folderId, "name", name);
    }

    public static String getGroupSortUrl(String uid) {
        // Only uid goes in the query.
        return url(CIRCLE, "/api/getGroupSortUrl", "uid", uid);
    }

    public static String getMoveGroupUrl() {
        // Bare path with no query.
        return url(CIRCLE, "/api/getMoveGroupUrl");
    }

    public static String updateCircleByList(List<? extends NameValuePair> params) {
        // The query comes from params in list order; a null list gives the bare path.
        return url(CIRCLE, "/api/updateCircleByList", params);
    }

    public static String getSetGroupPublicUrl(List<? extends NameValuePair> params) {
        // Handles the list the same way as updateCircleByList.
        return url(CIRCLE, "/api/getSetGroupPublicUrl", params);
    }

    public static String updateCircleCheck(String uid, String circleId, int check) {
        // Also reached through getSetGroupCheckUrl.
        return url(CIRCLE, "/api/updateCircleCheck", "uid", uid, "circleId", circleId, "check", check);
    }

    public static String getSetGroupCheckUrl(String uid, String circleId, int check) {
        // Alias of updateCircleCheck.
        return updateCircleCheck(uid, circleId, check);
    }

    public static String updateCircleIsShow(String uid, String circleId, int isShow) {
        // The isShow, memberVisible and showQrcode builders all share this shape: uid, circleId
        // and one int.
        return url(CIRCLE, "/api/updateCircleIsShow", "uid", uid, "circleId", circleId, "isShow", isShow);
    }

    public static String updateCircleMemberVisible(String uid, String circleId, int memberVisible) {
        return url(CIRCLE, "/api/updateCircleMemberVisible", "uid", uid, "circleId", circleId, "memberVisible", memberVisible);
    }

    public static String updateCircleShowQrcode(String uid, String circleId, int showQrcode) {
        return url(CIRCLE, "/api/updateCircleShowQrcode", "uid", uid, "circleId", circleId, "showQrcode", showQrcode);
    }

    public static String updateCircleExpireTime(String uid, String circleId, long expireTime) {
        // expireTime is a long that String.valueOf writes as plain decimal digits, so 123456789012
        // is sent as that same string.
        return url(CIRCLE, "/api/updateCircleExpireTime", "uid", uid, "circleId", circleId, "expireTime", expireTime);
    }

    public static String showCircleActivity(Object circleId, String uid, int showActivity) {
        // circleId comes before uid in the query here. Also reached through showCircleActivityAlt.
        return url(CIRCLE, "/api/showCircleActivity", "circleId", circleId, "uid", uid, "showActivity", showActivity);
    }

    public static String showCircleActivityAlt(Object circleId, String uid, int showActivity) {
        // Alias of showCircleActivity.
        return showCircleActivity(circleId, uid, showActivity);
    }

    public static String uploadCircleLogo(String uid, String circleId) {
        // Also reached through getUploadGroupLogoUrl.
        return url(CIRCLE, "/api/uploadCircleLogo", "uid", uid, "circleId", circleId);
    }

    public static String getUploadGroupLogoUrl(String uid, String circleId) {
        // Alias of uploadCircleLogo.
        return uploadCircleLogo(uid, circleId);
    }

    public static String attentionCircle(Object circleId, String uid, int attention) {
        // circleId is an Object; attention is sent as given.
        return url(CIRCLE, "/api/attentionCircle", "circleId", circleId, "uid", uid, "attention", attention);
    }

    public static String addOrCancelCirclePraise(String circleId, String uid, int point, int cancel) {
        // point and cancel are both ints and are always sent.
        return url(CIRCLE, "/api/addOrCancelCirclePraise", "circleId", circleId, "uid", uid, "point", point, "cancel", cancel);
    }

    public static String getCircleMems(String circleId, String bbsid, String uid, int order, int page, int pageSize) {
        // Also reached through both getGroupMemberListUrl overloads.
        return url(CIRCLE, "/api/getCircleMems", "circleId", circleId, "bbsid", bbsid, "uid", uid, "order", order, "page", page, "pageSize", pageSize);
    }

    public static String getGroupMemberListUrl(String circleId, String bbsid, String uid, int order, int page, int pageSize) {
        // Alias of getCircleMems.
        return getCircleMems(circleId, bbsid, uid, order, page, pageSize);
    }

    public static String getGroupMemberListUrl(String circleId, String uid, int page, int pageSize) {
        // Fixes bbsid as an empty value and order as 1. For example, circleId c1, uid 42, page 1
        // and pageSize 20 give ?circleId=c1&bbsid=&uid=42&order=1&page=1&pageSize=20.
        return getCircleMems(circleId, "", uid, 1, page, pageSize);
    }

    public static String getCircleMemsByName(String circleId, String bbsid, String uid, String keyword, int order, int page, int pageSize) {
        // keyword sits between uid and order in the query. Also reached through
        // getGroupMemberSearchUrl.
        return url(CIRCLE, "/api/getCircleMemsByName", "circleId", circleId, "bbsid", bbsid, "uid", uid, "keyword", keyword, "order", order, "page", page, "pageSize", pageSize);
    }

    public static String getGroupMemberSearchUrl(String circleId, String bbsid, String uid, String keyword, int order, int page, int pageSize) {
        // Alias of getCircleMemsByName.
        return getCircleMemsByName(circleId, bbsid, uid, keyword, order, page, pageSize);
    }

    public static String getGroupAdminListUrl(String circleId, String bbsid, String uid, int manager, int page, int pageSize) {
        // manager is sent as given, between uid and page.
        return url(CIRCLE, "/api/getGroupAdminListUrl", "circleId", circleId, "bbsid", bbsid, "uid", uid, "manager", manager, "page", page, "pageSize", pageSize);
    }

    public static String delCmems(String circleId, String uid, String memberUid) {
        // Carries two user ids, uid and memberUid, both taken as arguments.
        return url(CIRCLE, "/api/delCmems", "circleId", circleId, "uid", uid, "memberUid", memberUid);
    }

    public static String setManager(String circleId, String uid, String memberUid, int manager) {
        // Also reached through getSetGroupAdminUrl.
        return url(CIRCLE, "/api/setManager", "circleId", circleId, "uid", uid, "memberUid", memberUid, "manager", manager);
    }

    public static String getSetGroupAdminUrl(String circleId, String uid, String memberUid, int manager) {
        // Alias of setManager.
        return setManager(circleId, uid, memberUid, manager);
    }

    public static String joinCheck(String uid, int page, int pageSize) {
        return url(CIRCLE, "/api/joinCheck", "uid", uid, "page", page, "pageSize", pageSize);
    }

    public static String getUserAuth(String uid, Object objectId, Object state) {
        // objectId and state are Objects, and String.valueOf turns each into text.
        return url(CIRCLE, "/api/getUserAuth", "uid", uid, "objectId", objectId, "state", state);
    }

    public static String getRequestUrl(String loginBbsPwd, int type) {
        return url(CIRCLE, "/api/getRequestUrl", "loginBbsPwd", loginBbsPwd, "type", type);
    }

    public static String addReport(String uid, String type, int reason, int sourceId) {
        // type is a String, while reason and sourceId are ints.
        return url(CIRCLE, "/api/addReport", "uid", uid, "type", type, "reason", reason, "sourceId", sourceId);
    }

    public static String getTopicList(int circleId, String uid, String keyword, int imageWidth, int flag, int page, int pageSize, String folderId) {
        // circleId is an int here, and folderId is a String that comes last.
        return url(CIRCLE, "/api/getTopicList", "circleId", circleId, "uid", uid, "keyword", keyword, "imageWidth", imageWidth, "flag", flag, "page", page, "pageSize", pageSize, "folderId", folderId);
    }

    public static String getTopTopicList(String circleId, String uid, String keyword, int imageWidth, int flag, int folderId) {
        // Unlike getTopicList, circleId is a String and folderId an int, and there is no page or
        // pageSize.
        return url(CIRCLE, "/api/getTopTopicList", "circleId", circleId, "uid", uid, "keyword", keyword, "imageWidth", imageWidth, "flag", flag, "folderId", folderId);
    }

    public static String getTopic(Object topicId, String uid, int imageWidth) {
        // topicId is an Object, so either a number or a string id works.
        return url(CIRCLE, "/api/getTopic", "topicId", topicId, "uid", uid, "imageWidth", imageWidth);
    }

    public static String addTopic(List<? extends NameValuePair> params) {
        // The query comes from params in list order.
        return url(CIRCLE, "/api/addTopic", params);
    }

    public static String deleteTopicUrl(String uid, Object circleId, Object topicId) {
        // uid comes first, then circleId and topicId, both of them Objects.
        return url(CIRCLE, "/api/deleteTopicUrl", "uid", uid, "circleId", circleId, "topicId", topicId);
    }

    public static String addTopicFolder(Context context, String circleId, String name) {
        // Reads uid from the Context, unlike most builders in this group.
        return url(CIRCLE, "/api/addTopicFolder", "uid", getUserId(context), "circleId", circleId, "name", name);
    }

    public static String updateTopicFolder(Context context, String folderId, String name, String circleId) {
        // The query order is uid, folderId, name, circleId, following the parameter order.
        return url(CIRCLE, "/api/updateTopicFolder", "uid", getUserId(context), "folderId", folderId, "name", name, "circleId", circleId);
    }

    public static String deleteTopicFolder(Context context, String circleId, String folderId) {
        return url(CIRCLE, "/api/deleteTopicFolder", "uid", getUserId(context), "circleId", circleId, "folderId", folderId);
    }

    public static String topSet(Object topicId, String uid) {
        // topSet and topCancel send the same pairs; only the path differs.
        return url(CIRCLE, "/api/topSet", "topicId", topicId, "uid", uid);
    }

    public static String topCancel(Object topicId, String uid) {
        return url(CIRCLE, "/api/topCancel", "topicId", topicId, "uid", uid);
    }

    public static String choiceSet(Object topicId, String uid) {
        // Same shape as topSet; choiceCancel is its counterpart.
        return url(CIRCLE, "/api/choiceSet", "topicId", topicId, "uid", uid);
    }

    public static String choiceCancel(Object topicId, String uid) {
        return url(CIRCLE, "/api/choiceCancel", "topicId", topicId, "uid", uid);
    }

    public static String addPraise(Object topicId, String uid) {
        // Also reached through addOrCancelNoticePraise.
        return url(CIRCLE, "/api/addPraise", "topicId", topicId, "uid", uid);
    }

    public static String cancelPraise(Object topicId, String uid) {
        // Sends the same query as addPraise under a different path.
        return url(CIRCLE, "/api/cancelPraise", "topicId", topicId, "uid", uid);
    }

    public static String addOrCancelNoticePraise(Object topicId, String uid) {
        return addPraise(topicId, uid);
    }

    public static String getReplys(Object topicId, String uid, int page, int pageSize, Object orders, int imageWidth, String keyword) {
        // orders is an Object sent through String.valueOf; keyword comes last.
        return url(CIRCLE, "/api/getReplys", "topicId", topicId, "uid", uid, "page", page, "pageSize", pageSize, "orders", orders, "imageWidth", imageWidth, "keyword", keyword);
    }

    public static String getTopReplies(Object topicId, String uid, int imageWidth, int top) {
        // top is an int and is always sent.
        return url(CIRCLE, "/api/getTopReplies", "topicId", topicId, "uid", uid, "imageWidth", imageWidth, "top", top);
    }

    public static String getAddReplyUrl(List<? extends NameValuePair> params) {
        // The query comes from params in list order.
        return url(CIRCLE, "/api/getAddReplyUrl", params);
    }

    public static String deleteReply(Object topicId, Object replyId, String uid) {
        // topicId and replyId are Objects; uid comes last.
        return url(CIRCLE, "/api/deleteReply", "topicId", topicId, "replyId", replyId, "uid", uid);
    }

    public static String addReplyPraise(String uid, Object replyId) {
        // Sends the same pairs as cancelReplyPraise; only the path differs.
        return url(CIRCLE, "/api/addReplyPraise", "uid", uid, "replyId", replyId);
    }

    public static String cancelReplyPraise(String uid, Object replyId) {
        return url(CIRCLE, "/api/cancelReplyPraise", "uid", uid, "replyId", replyId);
    }

    public static String replySetTop(String uid, Object replyId, int top) {
        // top is sent as given, so one path covers whatever value the caller chooses.
        return url(CIRCLE, "/api/replySetTop", "uid", uid, "replyId", replyId, "top", top);
    }

    public static String circleCurDataRecord(String uid, int replyId) {
        // replyId is an int here, unlike the Object replyId of the builders above.
        return url(CIRCLE, "/api/circleCurDataRecord", "uid", uid, "replyId", replyId);
    }

    public static String updateValidateMsgStatus(Context context, String msgId, String status) {
        // Reads uid from the Context; msgId and status are encoded strings.
        return url(CIRCLE, "/api/updateValidateMsgStatus", "uid", getUserId(context), "msgId", msgId, "status", status);
    }

    // ---- notes - notes.example

    public static String getNotesVersion(Context context) {
        // Every notes builder except uploadNoteUrl, addShareUrl, addCommonReply and
        // updateCommonReply reads uid from the Context.
        return url(NOTES, "/api/getNotesVersion", "uid", getUserId(context));
    }

    public static String getNotebookList(Context context) {
        return url(NOTES, "/api/getNotebookList", "uid", getUserId(context));
    }

    public static String getNote(Context context, String cid) {
        // cid is a String; a null cid gives cid=.
        return url(NOTES, "/api/getNote", "uid", getUserId(context), "cid", cid);
    }

    public static String uploadNoteUrl() {
        // Bare path with no query.
        return url(NOTES, "/api/uploadNoteUrl");
    }

    public static String uploadNotebook(Context context, Object cid, Object name, Object pcid, Object openedState, Object friendsGroupId, Object top, Object sort, Object deleted, Object version) {
        // Sends ten pairs, and every value except uid is an Object turned into text by
        // String.valueOf, so top true gives top=true and sort 3 gives sort=3.
        return url(NOTES, "/api/uploadNotebook", "uid", getUserId(context), "cid", cid, "name", name, "pcid", pcid, "openedState", openedState, "friendsGroupId", friendsGroupId, "top", top, "sort", sort, "deleted", deleted, "version", version);
    }

    public static String getNoteListUrl(Context context, String puid, Object cid, String keyword, String lastTime, int order, int imageWidth, int page, int pageSize) {
        // Sends nine pairs; cid is an Object, and lastTime is an encoded String.
        return url(NOTES, "/api/getNoteListUrl", "uid", getUserId(context), "puid", puid, "cid", cid, "keyword", keyword, "lastTime", lastTime, "order", order, "imageWidth", imageWidth, "page", page, "pageSize", pageSize);
    }

    public static String getUpdateNote(Context context, Object cid, int page, int pageSize) {
        return url(NOTES, "/api/getUpdateNote", "uid", getUserId(context), "cid", cid, "page", page, "pageSize", pageSize);
    }

    public static String getNewestNote(Context context, int type, String friendUid, String personUid, int orderType, int page, int pageSize, String keyword) {
        // type comes first, then friendUid and personUid; keyword comes last, after pageSize.
        return url(NOTES, "/api/getNewestNote", "uid", getUserId(context), "type", type, "friendUid", friendUid, "personUid", personUid, "orderType", orderType, "page", page, "pageSize", pageSize, "keyword", keyword);
    }

    public static String getOpenedNote(Context context, String cid, int imageWidth) {
        return url(NOTES, "/api/getOpenedNote", "uid", getUserId(context), "cid", cid, "imageWidth", imageWidth);
    }

    public static String getNotePraiseUsers(Context context, String cid, int page, int pageSize) {
        // Same shape as getNoteReaders; only the path differs.
        return url(NOTES, "/api/getNotePraiseUsers", "uid", getUserId(context), "cid", cid, "page", page, "pageSize", pageSize);
    }

    public static String getNoteReaders(Context context, String cid, int page, int pageSize) {
        return url(NOTES, "/api/getNoteReaders", "uid", getUserId(context), "cid", cid, "page", page, "pageSize", pageSize);
    }

    public static String shareNotebook(Context context, Object cid) {
        // cid is an Object sent through String.valueOf.
        return url(NOTES, "/api/shareNotebook", "uid", getUserId(context), "cid", cid);
    }

    public static String addShareUrl(String uid, int type) {
        // Takes uid as an argument rather than from the Context.
        return url(NOTES, "/api/addShareUrl", "uid", uid, "type", type);
    }

    public static String addCommonPraise(Context context, Object cid) {
        // Also reached through getPraiseNoteUrl.
        return url(NOTES, "/api/addCommonPraise", "uid", getUserId(context), "cid", cid);
    }

    public static String cancelCommonPraise(Context context, Object cid) {
        // Also reached through getCancelPraiseNoteUrl.
        return url(NOTES, "/api/cancelCommonPraise", "uid", getUserId(context), "cid", cid);
    }

    public static String getPraiseNoteUrl(Context context, Object cid) {
        // Alias of addCommonPraise.
        return addCommonPraise(context, cid);
    }

    public static String getCancelPraiseNoteUrl(Context context, Object cid) {
        // Alias of cancelCommonPraise.
        return cancelCommonPraise(context, cid);
    }

    public static String getCommonReplys(Context context, String cid, int page, int pageSize, Object orders, int imageWidth) {
        // orders is an Object; imageWidth comes last.
        return url(NOTES, "/api/getCommonReplys", "uid", getUserId(context), "cid", cid, "page", page, "pageSize", pageSize, "orders", orders, "imageWidth", imageWidth);
    }

    public static String addCommonReply(String uid, String sourceType, Object cid, String parentId, int imageWidth) {
        // uid is an argument here, and cid is an Object.
        return url(NOTES, "/api/addCommonReply", "uid", uid, "sourceType", sourceType, "cid", cid, "parentId", parentId, "imageWidth", imageWidth);
    }

    public static String updateCommonReply(String uid, String replyId, String parentId, int imageWidth) {
        return url(NOTES, "/api/updateCommonReply", "uid", uid, "replyId", replyId, "parentId", parentId, "imageWidth", imageWidth);
    }

    public static String deleteNoteReply(Context context, Object replyId) {
        // replyId is an Object here but a String in the two praise builders below.
        return url(NOTES, "/api/deleteNoteReply", "uid", getUserId(context), "replyId", replyId);
    }

    public static String addNoteReplyPraise(Context context, String replyId) {
        // Sends the same pairs as cancelNoteReplyPraise.
        return url(NOTES, "/api/addNoteReplyPraise", "uid", getUserId(context), "replyId", replyId);
    }

    public static String cancelNoteReplyPraise(Context context, String replyId) {
        return url(NOTES, "/api/cancelNoteReplyPraise", "uid", getUserId(context), "replyId", replyId);
    }

    // ---- resources and subscriptions - apps.example

    public static String getCataListUrl() {
        // Bare path with no query.
        return url(APPS, "/api/getCataListUrl");
    }

    public static String getSubscribeUrlAlt() {
        // Bare path with no query.
        return url(APPS, "/api/getSubscribeUrlAlt");
    }

    public static String getGuestSubscribeUrlAlt() {
        return url(APPS, "/api/getGuestSubscribeUrlAlt");
    }

    public static String getAllCoursesUrl() {
        return url(APPS, "/api/getAllCoursesUrl");
    }

    public static String getHomePageUrl() {
        // Bare path that is the same for every caller.
        return url(APPS, "/api/getHomePageUrl");
    }

    public static String getSubscribeByUid(String uid, String unitId) {
        // uid and unitId are both arguments; a null unitId gives unitId=.
        return url(APPS, "/api/getSubscribeByUid", "uid", uid, "unitId", unitId);
    }

    public static String getSourcesByUid(long cfid) {
        // cfid is a long written in decimal, so 7 gives ?cfid=7.
        return url(APPS, "/api/getSourcesByUid", "cfid", cfid);
    }

    public static String getMarkReadUrl(String uid, Object key, Object cataid) {
        return url(APPS, "/api/getMarkReadUrl", "uid", uid, "key", key, "cataid", cataid);
    }

    public static String getResourceInfoUrl(Object key, Object cataid) {
        // key and cataid are Objects, sent in the same order as in checkResdataRights.
        return url(APPS, "/api/getResourceInfoUrl", "key", key, "cataid", cataid);
    }

    public static String checkResdataRights(Object key, Object cataid) {
        return url(APPS, "/api/checkResdataRights", "key", key, "cataid", cataid);
    }

    public static String moveFolderUserSubs(Context context, Object cfid, Object key, Object cataid) {
        // Also reached through getMoveToFolderUrl and moveResourceUrl.
        return url(APPS, "/api/moveFolderUserSubs", "uid", getUserId(context), "cfid", cfid, "key", key, "cataid", cataid);
    }

    public static String getMoveToFolderUrl(Context context, long cfid, Object key, Object cataid) {
        // Alias; the long cfid is boxed and passed on as an Object, so it is sent as the same
        // digits.
        return moveFolderUserSubs(context, cfid, key, cataid);
    }

    public static String moveResourceUrl(Context context, Object cfid, Object key, Object cataid) {
        // Alias of moveFolderUserSubs.
        return moveFolderUserSubs(context, cfid, key, cataid);
    }

    public static String getDeleteResourceUrl(int key, Context context) {
        // The query order is key then uid, even though the Context is the second parameter. Three
        // aliases below also reach this builder.
        return url(APPS, "/api/getDeleteResourceUrl", "key", key, "uid", getUserId(context));
    }

    public static String getRemoveResourceUrl(int key, Context context) {
        // Alias of getDeleteResourceUrl.
        return getDeleteResourceUrl(key, context);
    }

    public static String getResourceDeleteUrl(int key, Context context) {
        // Alias of getDeleteResourceUrl.
        return getDeleteResourceUrl(key, context);
    }

    public static String unsubscribeResourceUrl(int key, Context context) {
        // Alias of getDeleteResourceUrl.
        return getDeleteResourceUrl(key, context);
    }

    public static String getCreateFolderUrl(String pcfid, String name, int type, Context context) {
        // The Context is the last parameter, and uid is also sent last, after type.
        return url(APPS, "/api/getCreateFolderUrl", "pcfid", pcfid, "name", name, "type", type, "uid", getUserId(context));
    }

    public static String addExternalSubscribe(String uid, long cfid, int appType) {
        return url(APPS, "/api/addExternalSubscribe", "uid", uid, "cfid", cfid, "appType", appType);
    }

    public static String moveSubscribeOrderUrl() {
        // Bare path with no query.
        return url(APPS, "/api/moveSubscribeOrderUrl");
    }

    public static String cancelSubscribeByUid(String puid) {
        // Sends only puid; no current uid is added.
        return url(APPS, "/api/cancelSubscribeByUid", "puid", puid);
    }

    public static String getUserOperLogs(String uid, int page, int pageSize) {
        return url(APPS, "/api/getUserOperLogs", "uid", uid, "page", page, "pageSize", pageSize);
    }

    public static String recommendRes(int pageIndex, int pageSize, int page, int filterType, long cfid) {
        // Carries both pageIndex and page, each as its own pair.
        return url(APPS, "/api/recommendRes", "pageIndex", pageIndex, "pageSize", pageSize, "page", page, "filterType", filterType, "cfid", cfid);
    }

    public static String getAppMarketUrl(Context context, long cfid) {
        // Also reached through getRecMarkets.
        return url(APPS, "/api/getAppMarketUrl", "uid", getUserId(context), "cfid", cfid);
    }

    public static String getRecMarkets(Context context, long cfid) {
        // Alias of getAppMarketUrl.
        return getAppMarketUrl(context, cfid);
    }

    public static String getUserTalentsUrl(int page, int pageSize, int type) {
        return url(APPS, "/api/getUserTalentsUrl", "page", page, "pageSize", pageSize, "type", type);
    }

    public static String dataActivity(String uid, int page, int pageSize) {
        return url(APPS, "/api/dataActivity", "uid", uid, "page", page, "pageSize", pageSize);
    }

    public static String getCntForPubSubUrl(String uids) {
        // uids is sent as one encoded value, so "1,2" becomes uids=1%2C2.
        return url(APPS, "/api/getCntForPubSubUrl", "uids", uids);
    }

    public static String getHisSpecialList(String uid, Object puid, Object hisUid, int page, int pageSize) {
        // puid and hisUid are Objects, and uid is a String argument.
        return url(APPS, "/api/getHisSpecialList", "uid", uid, "puid", puid, "hisUid", hisUid, "page", page, "pageSize", pageSize);
    }

    public static String getHisSpecialListByKw(String uid, String puid, String hisUid, int page, int pageSize, String keyword) {
        // Works like getHisSpecialList with keyword added last; here puid and hisUid are Strings.
        return url(APPS, "/api/getHisSpecialListByKw", "uid", uid, "puid", puid, "hisUid", hisUid, "page", page, "pageSize", pageSize, "keyword", keyword);
    }

    public static String getPraiseInfoUrl(String uid, int type) {
        return url(APPS, "/api/getPraiseInfoUrl", "uid", uid, "type", type);
    }

    public static String getPraiseUrl(String uid, int type) {
        // Shares its name with the Context-based getPraiseUrl above but is a different overload:
        // it uses the APPS host and takes uid as a String.
        return url(APPS, "/api/getPraiseUrl", "uid", uid, "type", type);
    }

    public static String getCancelPraiseUrl(String uid, int type) {
        return url(APPS, "/api/getCancelPraiseUrl", "uid", uid, "type", type);
    }

    public static String isExistsSharedSubscribe(Object uid, Object puid) {
        // Both ids are Objects sent through String.valueOf.
        return url(APPS, "/api/isExistsSharedSubscribe", "uid", uid, "puid", puid);
    }

    public static String getUserRights(String uid, String puid) {
        return url(APPS, "/api/getUserRights", "uid", uid, "puid", puid);
    }

    public static String getSpecialChapterUrl(String chapterKey) {
        // Sends only chapterKey.
        return url(APPS, "/api/getSpecialChapterUrl", "chapterKey", chapterKey);
    }

    // ---- chat - im.example

    public static String getCurrentUid(Context context) {
        // Alias of getUserId; it returns an id, not a URL.
        return getUserId(context);
    }

    public static String getUser4CUrl() {
        // Bare path with no query.
        return url(IM, "/api/getUser4CUrl");
    }

    public static String getContactInfoUrl() {
        return url(IM, "/api/getContactInfoUrl");
    }

    public static String searchUserWithCntUrl(String keyword, int page, int pageSize) {
        // Sends no uid, only keyword and paging.
        return url(IM, "/api/searchUserWithCntUrl", "keyword", keyword, "page", page, "pageSize", pageSize);
    }

    public static String getMessageListUrlWithParams(Context context, int type, String extendParam, String keyword, int page, int pageSize) {
        // extendParam is encoded and sits between type and keyword.
        return url(IM, "/api/getMessageListUrlWithParams", "uid", getUserId(context), "type", type, "extendParam", extendParam, "keyword", keyword, "page", page, "pageSize", pageSize);
    }

    public static String updateChatGroupIncode(Object groupId, String uid, long expiryTime) {
        // groupId is an Object and expiryTime a long.
        return url(IM, "/api/updateChatGroupIncode", "groupId", groupId, "uid", uid, "expiryTime", expiryTime);
    }

    public static String updateChatGroupsInfo(String groupId, String name, String token) {
        return url(IM, "/api/updateChatGroupsInfo", "groupId", groupId, "name", name, "token", token);
    }

    public static String updateUserImPass(Context context) {
        // Sends only the current uid.
        return url(IM, "/api/updateUserImPass", "uid", getUserId(context));
    }

    public static String getAttachmentsUrl(String ids) {
        // ids is sent as one value, so "3,4" becomes ids=3%2C4.
        return url(IM, "/api/getAttachmentsUrl", "ids", ids);
    }

    public static String getAttachmentPageUrl(String keyword, int page) {
        return url(IM, "/api/getAttachmentPageUrl", "keyword", keyword, "page", page);
    }

    public static String getPersonUrl(Context context) {
        return url(IM, "/api/getPersonUrl", "uid", getUserId(context));
    }

    public static String getClassThemeInfoUrl(String chatid) {
        // Sends only chatid, under the lowercase name written here.
        return url(IM, "/api/getClassThemeInfoUrl", "chatid", chatid);
    }

    public static String sendAnalysisMessageUrl(Context context) {
        return url(IM, "/api/sendAnalysisMessageUrl", "uid", getUserId(context));
    }

    // ---- contacts - app.example

    public static String getFriends4C(int type, int page) {
        // Sends no uid, only type and page.
        return url(APP, "/api/getFriends4C", "type", type, "page", page);
    }

    public static String isFriend2CVs(String fid, String reason) {
        // fid and reason are both encoded, so a space in reason is sent as '+'.
        return url(APP, "/api/isFriend2CVs", "fid", fid, "reason", reason);
    }

    public static String cancelUserFriend(String uid, String fid) {
        return url(APP, "/api/cancelUserFriend", "uid", uid, "fid", fid);
    }

    public static String needValidate(Context context, String otheruid, String classId, String requestId) {
        // Sends the current uid plus three strings; a null requestId gives requestId=.
        return url(APP, "/api/needValidate", "uid", getUserId(context), "otheruid", otheruid, "classId", classId, "requestId", requestId);
    }

    /** The friend requests waiting for the user, as validation messages. */
    public static String getFriendRequests(Context context) {
        return url(APP, "/api/getFriendRequests", "uid", getUserId(context));
    }

    public static String sendValidate2C(Context context, String personId, String classId, String requestId) {
        // Has the same trailing classId and requestId as needValidate, with personId in place of
        // otheruid.
        return url(APP, "/api/sendValidate2C", "uid", getUserId(context), "personId", personId, "classId", classId, "requestId", requestId);
    }

    public static String getSubscribeCntByUid(Context context, String uids) {
        // uids is sent as a single value next to the current uid.
        return url(APP, "/api/getSubscribeCntByUid", "uid", getUserId(context), "uids", uids);
    }

    public static String getFriendsOpenedNoteCount(Context context) {
        return url(APP, "/api/getFriendsOpenedNoteCount", "uid", getUserId(context));
    }

    public static String updateFriendTopsign(String uid, Object friendUid, int top) {
        // friendUid is an Object; top is an int and is always sent.
        return url(APP, "/api/updateFriendTopsign", "uid", uid, "friendUid", friendUid, "top", top);
    }

    public static String updateShieldingUser(String uid, String hisUid, Object puid, int hide) {
        // Sends four pairs: uid, hisUid, puid (an Object) and hide.
        return url(APP, "/api/updateShieldingUser", "uid", uid, "hisUid", hisUid, "puid", puid, "hide", hide);
    }

    public static String getSearchFriendsUrl(String keyword, int page, int pageSize) {
        return url(APP, "/api/getSearchFriendsUrl", "keyword", keyword, "page", page, "pageSize", pageSize);
    }

    public static String getUserFriendGroup(Context context, int page, int pageSize) {
        return url(APP, "/api/getUserFriendGroup", "uid", getUserId(context), "page", page, "pageSize", pageSize);
    }

    public static String getCustomRosterUrl(Context context) {
        return url(APP, "/api/getCustomRosterUrl", "uid", getUserId(context));
    }

    public static String getUnitRosterUrl(Context context) {
        return url(APP, "/api/getUnitRosterUrl", "uid", getUserId(context));
    }

    public static String getUsersByUid(Context context, int page, int pageSize) {
        return url(APP, "/api/getUsersByUid", "uid", getUserId(context), "page", page, "pageSize", pageSize);
    }

    public static String getUnitUsers(Context context, int page, int pageSize) {
        return url(APP, "/api/getUnitUsers", "uid", getUserId(context), "page", page, "pageSize", pageSize);
    }

    public static String getUsersPage(Context context, String deptId, String keyword) {
        // Has no paging; it sends only the current uid, deptId and keyword.
        return url(APP, "/api/getUsersPage", "uid", getUserId(context), "deptId", deptId, "keyword", keyword);
    }

    public static String getSubDeptsUrl(Context context, Object deptId, Object level) {
        // deptId and level are Objects.
        return url(APP, "/api/getSubDeptsUrl", "uid", getUserId(context), "deptId", deptId, "level", level);
    }

    public static String getDeptMembersUrl(Context context, Object deptId, String keyword) {
        return url(APP, "/api/getDeptMembersUrl", "uid", getUserId(context), "deptId", deptId, "keyword", keyword);
    }

    public static String getDeptPersonsUrl(Context context, Object deptId, String keyword, String lastId) {
        // lastId comes after keyword.
        return url(APP, "/api/getDeptPersonsUrl", "uid", getUserId(context), "deptId", deptId, "keyword", keyword, "lastId", lastId);
    }

    public static String getCreateDeptUrl(String name, String parentId) {
        // Sends no uid, only name and parentId.
        return url(APP, "/api/getCreateDeptUrl", "name", name, "parentId", parentId);
    }

    public static String getRenameDeptUrl(String name, Object deptId) {
        return url(APP, "/api/getRenameDeptUrl", "name", name, "deptId", deptId);
    }

    public static String getDeleteDeptUrl(Object deptId) {
        // Sends only deptId, as getRemoveMembersUrl does.
        return url(APP, "/api/getDeleteDeptUrl", "deptId", deptId);
    }

    public static String getRemoveMembersUrl(Object deptId) {
        return url(APP, "/api/getRemoveMembersUrl", "deptId", deptId);
    }

    public static String getInviteUrl(Object uid, Object phone, Object email) {
        // All three values are Objects; a null phone or email gives an empty value rather than a
        // missing pair.
        return url(APP, "/api/getInviteUrl", "uid", uid, "phone", phone, "email", email);
    }

    // ---- start: login, profile, settings - passport.example

    public static String getLoginUrl(UnitInfo unit, UserInfo user) {
        // Reads unit.getId(), user.getName() and user.getPassword(), so unit and user must be
        // non-null; the unit id is sent as fid.
        return url(PASSPORT, "/api/getLoginUrl", "fid", unit.getId(), "name", user.getName(), "pwd", user.getPassword());
    }

    public static String userLoginUrl(String name, String pwd) {
        return url(PASSPORT, "/api/userLoginUrl", "name", name, "pwd", pwd);
    }

    public static String getWeixinLoginUrl(String name, String uid, String unitId, String unitName, String inf) {
        return url(PASSPORT, "/api/getWeixinLoginUrl", "name", name, "uid", uid, "unitId", unitId, "unitName", unitName, "inf", inf);
    }

    public static String getQqLoginUrl(String name, String pwd, String unitId, String uid, String unitName, String loginType, String inf) {
        // Sends seven pairs in this fixed order, ending with loginType and inf.
        return url(PASSPORT, "/api/getQqLoginUrl", "name", name, "pwd", pwd, "unitId", unitId, "uid", uid, "unitName", unitName, "loginType", loginType, "inf", inf);
    }

    public static String verifyIncodeUrl(List<? extends NameValuePair> params) {
        // The query comes from params in list order.
        return url(PASSPORT, "/api/verifyIncodeUrl", params);
    }

    public static String getHomeConfigByUid(String uid) {
        return url(PASSPORT, "/api/getHomeConfigByUid", "uid", uid);
    }

    public static String getUserProfileUrl(String uid, String puid) {
        // Also reached through getUserWithVersion.
        return url(PASSPORT, "/api/getUserProfileUrl", "uid", uid, "puid", puid);
    }

    public static String getUserWithVersion(String uid, String puid) {
        // Alias of getUserProfileUrl.
        return getUserProfileUrl(uid, puid);
    }

    public static String getUser(Object hisUid, String uid, Object puid) {
        // hisUid comes first, then uid, then puid; hisUid and puid are Objects.
        return url(PASSPORT, "/api/getUser", "hisUid", hisUid, "uid", uid, "puid", puid);
    }

    public static String updateUser(List<? extends NameValuePair> params) {
        // The query comes from params in list order.
        return url(PASSPORT, "/api/updateUser", params);
    }

    public static String renewPwdUrl(String name, String pwd, int mode) {
        // mode is an int and is sent last.
        return url(PASSPORT, "/api/renewPwdUrl", "name", name, "pwd", pwd, "mode", mode);
    }

    public static String sendRandomPwd4Update(String name, int type) {
        return url(PASSPORT, "/api/sendRandomPwd4Update", "name", name, "type", type);
    }

    public static String getShowQrcodeUrl(String uid, int showQrcode) {
        // Also reached through updateAuthUserShowQrcode.
        return url(PASSPORT, "/api/getShowQrcodeUrl", "uid", uid, "showQrcode", showQrcode);
    }

    public static String updateAuthUserShowQrcode(String uid, int showQrcode) {
        // Alias of getShowQrcodeUrl.
        return getShowQrcodeUrl(uid, showQrcode);
    }

    public static String updateAuthUserSignBan(Object uid, String ban) {
        // uid is an Object here, and ban is a String.
        return url(PASSPORT, "/api/updateAuthUserSignBan", "uid", uid, "ban", ban);
    }

    public static String getInviteCodeSwitchUrl(String uid, int isShow) {
        return url(PASSPORT, "/api/getInviteCodeSwitchUrl", "uid", uid, "isShow", isShow);
    }

    public static String getSetExpireTimeUrl(String uid, long expireTime) {
        // expireTime is a long written as plain decimal digits.
        return url(PASSPORT, "/api/getSetExpireTimeUrl", "uid", uid, "expireTime", expireTime);
    }

    public static String getUnitAccountUrl(Object uid) {
        return url(PASSPORT, "/api/getUnitAccountUrl", "uid", uid);
    }

    public static String getApkInfosUrl(Object appId) {
        // appId is an Object sent through String.valueOf.
        return url(PASSPORT, "/api/getApkInfosUrl", "appId", appId);
    }

    public static String acEventUrl(int action, String uid, String url, String ts, String enc) {
        return url(PASSPORT, "/api/acEventUrl", "action", action, "uid", uid, "url", url, "ts", ts, "enc", enc);
    }

    // ---- cloud disk - downloads.example

    public static String cloudFileListUrl(String uid, String path) {
        // path is encoded, so each '/' in it becomes %2F.
        return url(DOWNLOADS, "/api/cloudFileListUrl", "uid", uid, "path", path);
    }

    public static String cloudDeleteFileUrl(Object uid, String path) {
        // uid is an Object here, unlike the String uid of cloudFileListUrl.
        return url(DOWNLOADS, "/api/cloudDeleteFileUrl", "uid", uid, "path", path);
    }

    public static String addCustomFolder(Object pcfid, String name, Context context) {
        // The Context is the last parameter, and uid is sent last, after pcfid and name.
        return url(DOWNLOADS, "/api/addCustomFolder", "pcfid", pcfid, "name", name, "uid", getUserId(context));
    }
}
