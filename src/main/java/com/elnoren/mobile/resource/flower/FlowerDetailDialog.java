/*
 * Shows a dialog that summarizes a user's activity as five flower rows (usage, notes, friends,
 * favorites and reading time), each drawn with a growth-stage image from RatioCalculator and
 * turned a fifth of a circle. A caller fills it through showFlowers, which runs fillItems and
 * updateCounts, and then calls show, which refuses to open while no rows exist. Row taps are bound
 * to a FlowerItemClickListener, and handleTag holds the routing for each tag. For the viewer's own
 * profile it opens the matching screen directly; for another user it first consults authStage,
 * fetched through loadShares while still -1. Shared fields such as authStage, requestLoading,
 * fetchingShare and flowerUser tie these asynchronous loads to later taps.
 */
package com.elnoren.mobile.resource.flower;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elnoren.fanya.common.FanyaUserHelper;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.attention.ui.DynamicListFragment;
import com.elnoren.mobile.contacts.FriendListManager;
import com.elnoren.mobile.contacts.ui.MyFriendsActivity;
import com.elnoren.mobile.group.ui.ContainerFragmentActivity;
import com.elnoren.mobile.group.ui.MyTopicListActivity;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.main.Model.PersonalPrivacy;
import com.elnoren.mobile.main.ui.DataLoadTask;
import com.elnoren.mobile.note.ui.ShareNoteListActivity;
import com.elnoren.mobile.note.ui.DynamicNoteListFragment;
import com.elnoren.mobile.resource.ResourceActivity;
import com.elnoren.mobile.resource.ui.SubscripeTabFragment;
import com.elnoren.mobile.resource.ui.SubjectListFragment;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.fanzhou.task.MyAsyncTask;
import com.fanzhou.util.AvatarLoader;
import com.fanzhou.util.HttpUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class FlowerDetailDialog extends Dialog {

    private static final String INTRO_URL = "http://portal.example/html/intro/flower/summer3.html";

    private static final String TAG_VISIT = "visit";
    private static final String TAG_SUBSCRIPT = "subscript";
    private static final String TAG_READ_TIME = "readTime";
    private static final String TAG_FRIEND = "friend";
    private static final String TAG_NOTE_TOPIC = "note_topic";

    private static final int ONE = 1;
    private static final int ZERO = 0;
    private static final int MINUS_ONE = -1;

    /**
     * Used for resources, toasts and inflation, and every navigation method launches its activity
     * from it.
     */
    Context context;

    private RatioCalculator ratioCalculator;
    private ViewUserPetal petalView;
    private UserInfo currentUser;

    private ListView detailList;
    View loadingView;
    private TextView tvUserName;

    /**
     * Friend-relation stage for the shown user. -1 means not yet known and makes handleTag request
     * it through loadShares, 0 makes protected rows show a friends-only toast, and any other value
     * lets the tap proceed; the four-argument showFlowers stores its stage here when that stage is
     * not -1.
     */
    int authStage = MINUS_ONE;
    /**
     * Guards loadShares: while true, another call only shows a wait toast and returns; it is set
     * just before the friend request is sent.
     */
    boolean requestLoading = false;
    /**
     * Records the tag that was tapped when a protected row had to wait for the relation lookup.
     */
    String tmpTag = "";

    /**
     * True from ShareFileTask's onPreExecute until handleResult, so handleTag starts at most one
     * shared-file check at a time.
     */
    private boolean fetchingShare = false;

    private FlowerDetailAdapter adapter;
    /**
     * Rights lookup started by showShareDialog; dismiss cancels it if it is still live.
     */
    private DataLoadTask shareDialog;
    private FriendListManager shareLoader;

    /**
     * Rows backing the adapter, one map per flower with keys drawable (Integer resource id), tag,
     * value (String label) and rotateDegree (Float); getView casts to exactly these types.
     */
    private List<HashMap<String, Object>> flowerDatas;
    /**
     * User whose flowers were last shown; ShareFileTask's result opens this user's resource page.
     */
    private UserInfo flowerUser;
    /**
     * Counts cached from the last fill and passed on as extras: subjectCount from updateCounts,
     * noteCount and topicCount from fillItems.
     */
    private int subjectCount;
    private int noteCount;
    private int topicCount;

    public FlowerDetailDialog(Context context) {
        // Builds all views at once, so the showFlowers methods can be called right after
        // construction.
        super(context, R.style.customer_dialog);
        this.context = context;
        initViews();
    }

    protected FlowerDetailDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        // Same view setup, but with the default theme plus the given cancel behaviour.
        super(context, cancelable, cancelListener);
        this.context = context;
        initViews();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // Content must be set before the findViewById calls below or they would return null.
        setContentView(R.layout.dialog_flower_detail_view);
        // Read once here; isSelf compares ids against it, so it must be non-null whenever isSelf
        // sees a user with a non-empty id.
        currentUser = AccountManager.getInstance(context).getCurrentUser();

        // Created before the adapter so getCount has a list from the start.
        flowerDatas = new ArrayList<HashMap<String, Object>>();
        detailList = (ListView) findViewById(R.id.lvDetail);
        loadingView = findViewById(R.id.viewLoading);
        tvUserName = (TextView) findViewById(R.id.tvUserName);
        adapter = new FlowerDetailAdapter();
        detailList.setAdapter(adapter);
        shareLoader = new FriendListManager(context);
        ratioCalculator = RatioCalculator.getInstance(context);
        petalView = (ViewUserPetal) findViewById(R.id.flowerView);
    }


    public void showFlowers(String title, UserFlowerData datas, UserInfo user) {
        // For another user the relation stage is fetched quietly, without the loading view, so a
        // later tap can often skip the wait. authStage is left as it was.
        if (!isSelf(user)) {
            loadShares(user, false);
        }
        flowerUser = user;
        fillItems(title, datas, user);
        if (null != datas) {
            updateCounts(datas.getMyStarCount(), datas.getMySpecialsSubCount(),
                    datas.getMySpecialCount(), user);
        }
    }

    public void showFlowers(String title, UserFlowerData datas, UserInfo user, int stage) {
        // A caller that already knows the relation passes it as stage: only -1 triggers the
        // background lookup, and any other value is stored without a request.
        if (-1 == stage) {
            if (!isSelf(user)) {
                loadShares(user, false);
            }
        } else {
            this.authStage = stage;
        }
        flowerUser = user;
        fillItems(title, datas, user);
        if (null != datas) {
            updateCounts(datas.getMyStarCount(), datas.getMySpecialsSubCount(),
                    datas.getMySpecialCount(), user);
        }
    }

    private boolean isSelf(UserInfo user) {
        // A null user is never self; otherwise a match is by id against the logged-in user or by
        // puid against FanyaUserHelper's puid.
        if (user == null) {
            return false;
        }
        // && binds tighter than ||, so this reads (id non-empty and equal) or (puid non-empty and
        // equal); an empty id falls through to the puid test.
        if (!StringUtils.isEmpty(user.getId()) && user.getId().equals(currentUser.getId())
                || !StringUtils.isEmpty(user.getPuid())
                && user.getPuid().equals(FanyaUserHelper.getPuid(context))) {
            return true;
        }
        return false;
    }

    public void showFlowers(String title, UserFlowerData datas) {
        // Without a user the name label is kept, no row click is bound and the count strip is not
        // updated.
        fillItems(title, datas, null);
    }


    public void fillItems(String nickName, UserFlowerData datas, UserInfo user) {
        // A null datas returns before anything changes, leaving earlier rows in place. Otherwise
        // all five rows are rebuilt in a fixed order, row i reading ratios[i] for i from 0 to 4,
        // so calculate must return at least five entries.
        if (null == datas) {
            return;
        }
        flowerDatas.clear();
        // The name label changes only when a real name is present; otherwise the earlier text
        // stays.
        if (user != null && !StringUtils.isEmpty(user.getRealName())) {
            tvUserName.setText(user.getRealName());
        }
        RatioData[] ratios = ratioCalculator.calculate(datas);
        HashMap<String, Object> dataItem = new HashMap<String, Object>();
        dataItem.put("drawable", getFlowerDrawable(ratios[0].getStage()));
        dataItem.put("tag", TAG_VISIT);
        dataItem.put("value", "使用：" + datas.getPv());
        // Each row is turned 72 degrees further than the last, so the five rows cover the circle:
        // 0, 72, 144, 216, 288.
        dataItem.put("rotateDegree", 72F * 0);
        flowerDatas.add(dataItem);

        HashMap<String, Object> noteTopicItem = new HashMap<String, Object>();
        noteTopicItem.put("drawable", getFlowerDrawable(ratios[1].getStage()));
        noteTopicItem.put("tag", TAG_NOTE_TOPIC);
        // noteCount is cached for openNoteList, while the label shows the combined note and topic
        // count.
        noteCount = datas.getNoteCount();
        noteTopicItem.put("value", "笔记：" + datas.getNote_topic_count());
        noteTopicItem.put("rotateDegree", 72F * 1);
        flowerDatas.add(noteTopicItem);

        HashMap<String, Object> friendItem = new HashMap<String, Object>();
        friendItem.put("drawable", getFlowerDrawable(ratios[2].getStage()));
        friendItem.put("tag", TAG_FRIEND);
        friendItem.put("value", "好友：" + datas.getFriendsCount());
        friendItem.put("rotateDegree", 72F * 2);
        flowerDatas.add(friendItem);

        HashMap<String, Object> subItem = new HashMap<String, Object>();
        subItem.put("drawable", getFlowerDrawable(ratios[3].getStage()));
        subItem.put("tag", TAG_SUBSCRIPT);
        subItem.put("value", "收藏：" + datas.getSubCount());
        subItem.put("rotateDegree", 72F * 3);
        flowerDatas.add(subItem);

        HashMap<String, Object> readTimeItem = new HashMap<String, Object>();
        readTimeItem.put("drawable", getFlowerDrawable(ratios[4].getStage()));
        readTimeItem.put("tag", TAG_READ_TIME);
        // Duration is split as minutes into hours and remaining minutes: 125 gives 2 and 5, shown
        // as 2小时5分钟; 45 gives 0 and 45, shown as 45分钟; 120 gives 2小时 with no minute part; zero or
        // negative shows 0.
        int readHour = datas.getReadDuration() / 60;
        int readMinute = datas.getReadDuration() % 60;
        String countStr;
        if (datas.getReadDuration() <= 0) {
            countStr = "0";
        } else if (readHour < 1) {
            countStr = readMinute + "分钟";
        } else {
            countStr = readHour + "小时";
            if (readMinute > 0) {
                countStr += readMinute + "分钟";
            }
        }
        readTimeItem.put("value", "阅读：" + countStr);
        // Cached for openTopics.
        topicCount = datas.getTopicCount();
        readTimeItem.put("rotateDegree", 72F * 4);
        flowerDatas.add(readTimeItem);
        adapter.notifyDataSetChanged();
        // Petals are updated only when the user has special or special-subscription counts;
        // otherwise petalView keeps whatever state it had.
        if (datas.getMySpecialCount() > 0 || datas.getMySpecialsSubCount() > 0) {
            updatePetals(ratios);
        }

        // Row taps are bound only for a user with an id or puid, since loadShares and the opened
        // screens key on one of them.
        if (null != user) {
            if (!StringUtils.isEmpty(user.getId()) || !StringUtils.isEmpty(user.getPuid())) {
                bindItemClick(user);
            }
        }
    }

    private void updatePetals(RatioData[] ratios) {
        // Copies ratio and stage of the five entries into parallel arrays for the petal view; a
        // null array hides it instead.
        if (null == ratios) {
            petalView.setVisibility(View.GONE);
            return;
        } else {
            float[] ratioArrays = new float[]{ratios[0].getRatio(), ratios[1]
                    .getRatio(), ratios[2].getRatio(), ratios[3].getRatio(),
                    ratios[4].getRatio()};
            int[] ratioStage = new int[]{ratios[0].getStage(), ratios[1].getStage(),
                    ratios[2].getStage(), ratios[3].getStage(), ratios[4].getStage()};
            petalView.setPetals(ratioArrays, ratioStage);
            petalView.setVisibility(View.VISIBLE);
        }
    }

    private int getFlowerDrawable(int stage) {
        // Stages 1 to 6 give the first image, 7 the second, 8 the third and 9 the fourth; anything
        // else (0, negatives, above 9) falls back to the first.
        int drawableId;
        if (stage <= 6 && stage > 0) {
            drawableId = R.drawable.dialog_user_flower_first;
        } else if (stage == 7) {
            drawableId = R.drawable.dialog_user_flower_second;
        } else if (stage == 8) {
            drawableId = R.drawable.dialog_user_flower_third;
        } else if (stage == 9) {
            drawableId = R.drawable.dialog_user_flower_forth;
        } else {
            drawableId = R.drawable.dialog_user_flower_first;
        }
        return drawableId;
    }

    private void updateCounts(float stars, long subscribedCount, int sc, UserInfo user) {
        // The strip and each of its children are hidden first and then shown only when their value
        // is positive, so refilling the dialog clears what an earlier call displayed.
        this.subjectCount = sc;
        TextView ivInfo = (TextView) findViewById(R.id.ivInfo);
        ivInfo.setOnClickListener(new FlowerInfoClickListener(this));
        View llCount = findViewById(R.id.llCount);
        llCount.setVisibility(View.GONE);

        if (sc > 0 || subscribedCount > 0) {
            llCount.setVisibility(View.VISIBLE);
            RatingBar ratingBar = (RatingBar) findViewById(R.id.starView);
            View llSubjectCount = findViewById(R.id.llSubjectCount);
            TextView tvSubjectSubscriCount = (TextView) findViewById(R.id.tvSubjectSubscriCount);
            ratingBar.setVisibility(View.GONE);
            llSubjectCount.setVisibility(View.GONE);
            tvSubjectSubscriCount.setVisibility(View.GONE);
            if (stars > 0) {
                ratingBar.setVisibility(View.VISIBLE);
                ratingBar.setStepSize(0.1f);
                // Rounds the star count up so a fractional rating fits: 3.2 gives (int) 3 < 3.2,
                // so 4 stars; 3.0 gives exactly 3.
                int count = (int) stars < stars ? (int) stars + 1 : (int) stars;
                ratingBar.setNumStars(count);
                ratingBar.setRating(stars);
            }
            if (sc > 0) {
                llSubjectCount.setVisibility(View.VISIBLE);
                TextView tvSubjectCount = (TextView) findViewById(R.id.tvSubjectCount);
                tvSubjectCount.setText("" + sc);
            }
            if (subscribedCount > 0) {
                tvSubjectSubscriCount.setVisibility(View.VISIBLE);
                tvSubjectSubscriCount.setText("被收藏" + subscribedCount);
            }
            // The strip is clickable only when it is visible, that is, when there is a subject or
            // subscription count.
            llCount.setOnClickListener(new SubjectCountClickListener(this, user));
        }
    }

    /**
     * Reads flowerDatas directly, so every change to that list must be followed by
     * notifyDataSetChanged, as fillItems does.
     */
    private class FlowerDetailAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return flowerDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return flowerDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows keep their ViewHolder in the view tag, so findViewById runs only when
            // a row is first inflated.
            ViewHolder holder = null;
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_detail_flower, null);
                holder.countText = (TextView) convertView.findViewById(R.id.itemCount);
                holder.picView = (ImageView) convertView.findViewById(R.id.itemPic);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            HashMap<String, Object> map = flowerDatas.get(position);
            if (null != map) {
                // These casts must match the types fillItems stored, or they throw
                // ClassCastException. Rotation is set on every bind because a recycled row carries
                // the previous row's angle.
                holder.picView.setImageResource((Integer) map.get("drawable"));
                holder.picView.setRotation((Float) map.get("rotateDegree"));
                holder.countText.setText((String) map.get("value"));
            }
            return convertView;
        }

        public class ViewHolder {
            TextView countText;
            ImageView picView;
        }
    }

    private void bindItemClick(final UserInfo user) {
        // Replaces any earlier listener, so taps always use the latest user.
        detailList.setOnItemClickListener(new FlowerItemClickListener(this, user));
    }


    void handleTag(String tag, UserInfo user) {
        // For another user, the visit, favorites and notes rows are gated by authStage: -1 records
        // the tag and starts a visible lookup, 0 shows a friends-only toast, and other values
        // continue. The friend and reading rows act only on the viewer's own profile.
        boolean isMe = isSelf(user);
        if (tag.equals(TAG_VISIT)) {//点击浏览
            if (!isMe) {
                if (authStage == -1) {
                    tmpTag = tag;
                    loadShares(user, true);
                } else if (authStage == 0) {
                    ToastUtils.showText(context, "成为对方好友才可以看哦");
                } else {
                    // With a known relation, a visit checks the other user's privacy rights before
                    // any dynamics screen opens.
                    showShareDialog(user);
                }
            } else {//进入自己动态界面
                openDynamics(user, isMe);
            }
        }

        // This is a separate if rather than else-if, so a visit tag is tested again here and then
        // passes through the else-if chain without matching.
        if (tag.equals(TAG_SUBSCRIPT)) {//点击被收藏
            if (!isMe) {
                if (authStage == -1) {
                    tmpTag = tag;
                    loadShares(user, true);
                } else if (authStage == 0) {
                    ToastUtils.showText(context, "成为对方好友才可以看哦");
                } else {
                    // Only one shared-file check runs at a time; the task receives id and puid in
                    // that order.
                    if (!fetchingShare) {
                        ShareFileTask task = new ShareFileTask();
                        task.execute(new String[]{user.getId(), user.getPuid()});
                    }
                }
            } else {//进入自己的资源库
                openResourcePage(user, isMe);
            }
        } else if (tag.equals(TAG_NOTE_TOPIC)) {
            if (!isMe) {
                if (authStage == -1) {
                    tmpTag = tag;
                    loadShares(user, true);
                    return;
                } else if (authStage == 0) {
                    ToastUtils.showText(context, "成为对方好友才可以看哦");
                    return;
                }
            }
            // Notes open for self, or for another user once authStage is known and not 0.
            openUserNotes(user);
        } else if (tag.equals(TAG_FRIEND)) {//点击好友
            if (isMe) {
                openFriends();
            }
        } else if (tag.equals(TAG_READ_TIME)) {
            if (isMe) {
                openHelpPage();
            }
        }
    }

    /**
     * 跳转到动态
     */
    private void openDynamics(UserInfo info, boolean isSelf) {
        // The title depends on self or on sex (0 her, 1 his, any other neutral); uid is sent when
        // the id is non-empty, else puid.
        String title = "";
        if (isSelf) {
            title = "我的动态";
        } else {
            if (info.getSex() == 0) {
                title = "她的动态";
            } else if (info.getSex() == 1) {
                title = "他的动态";
            } else {
                title = "ta的动态";
            }
        }
        Intent intent = new Intent(context, ContainerFragmentActivity.class);
        intent.putExtra("class", DynamicListFragment.class.getName());
        Bundle args = new Bundle();
        args.putBoolean("isShowTitle", true);
        if (!StringUtils.isEmpty(info.getId())) {
            args.putString("uid", info.getId());
        } else {
            args.putString("puid", info.getPuid());
        }
        args.putString("title", title);
        intent.putExtra("data", args);
        context.startActivity(intent);
    }

    /**
     * 打开资源页面
     */
    private void openResourcePage(UserInfo info, boolean isSelf) {
        // Own profile opens the resource screen with a back button; another user gets the
        // subscription tabs keyed by uid, or puid when id is empty, named with their real name.
        if (isSelf) {//自己
            Intent intent = new Intent(context, ResourceActivity.class);
            Bundle args = new Bundle();
            args.putBoolean("isShowBackBtn", true);
            intent.putExtra("args", args);
            context.startActivity(intent);
        } else {//其他人
            Intent intent = new Intent(context, ContainerFragmentActivity.class);
            intent.putExtra("class", SubscripeTabFragment.class.getName());
            Bundle args = new Bundle();
            if (!StringUtils.isEmpty(info.getId())) {
                args.putString("uid", info.getId());
            } else {
                args.putString("puid", info.getPuid());
            }
            if (isSelf) {
                args.putString("name", "我");
            } else {
                args.putString("name", info.getRealName());
            }

            intent.putExtra("data", args);
            context.startActivity(intent);
        }
    }

    private void openFriends() {//打开好友列表
        Intent intent = new Intent(context, MyFriendsActivity.class);
        context.startActivity(intent);
    }

    private void openTopics(UserInfo info, String title) {
        // Passes both users plus the topicCount cached by the last fillItems.
        Intent intent = new Intent(context, MyTopicListActivity.class);
        Bundle args = new Bundle();
        args.putSerializable("userInfo", info);
        args.putSerializable("curUser", currentUser);
        args.putInt("topicAllCount", topicCount);
        args.putString("title", title);
        intent.putExtra("args", args);
        context.startActivity(intent);
    }

    private void openNoteList(UserInfo info) {
        Intent intent = new Intent(context, ShareNoteListActivity.class);
        intent.putExtra("userInfo", info);
        intent.putExtra("curUser", currentUser);
        intent.putExtra("fromFlowers", "fromFlowers");
        intent.putExtra("fuid", info.getId());
        intent.putExtra("noteAllCount", noteCount);
        // The title falls back from real name to nickname to a pronoun chosen by sex, where 0
        // gives her and any other value his.
        if (!StringUtils.isEmpty(info.getRealName())) {
            intent.putExtra("title", info.getRealName() + "的笔记");
        } else if (!StringUtils.isEmpty(info.getNickName())) {
            intent.putExtra("title", info.getNickName() + "的笔记");
        } else {
            if (info.getSex() == 0) {
                intent.putExtra("title", "她的笔记");
            } else {
                intent.putExtra("title", "他的笔记");
            }
        }
        context.startActivity(intent);
    }

    private void openUserNotes(UserInfo info) {
        // Opens the note list fragment keyed by fuid, or by puid when id is empty, labelled with
        // the real name.
        Intent intent = new Intent(context, ContainerFragmentActivity.class);
        intent.putExtra("class", DynamicNoteListFragment.class.getName());
        Bundle args = new Bundle();
        if (!StringUtils.isEmpty(info.getId())) {
            args.putString("fuid", info.getId());
        } else {
            args.putString("puid", info.getPuid());
        }
        args.putString("aboutUserName", info.getRealName());
        intent.putExtra("data", args);
        context.startActivity(intent);
    }

    /**
     * 打开对方课程(资源)页面
     */
    final void openUserResources(UserInfo info) {
        // Only another user's request carries subjectCount from updateCounts and a pronoun by sex;
        // for self the title name stays empty and no count is sent.
        Intent intent = new Intent(context, ContainerFragmentActivity.class);
        intent.putExtra("class", SubjectListFragment.class.getName());
        Bundle args = new Bundle();
        if (!StringUtils.isEmpty(info.getId())) {
            args.putString("hisUid", info.getId());
        } else {
            args.putString("userPuid", info.getPuid());
        }
        String userName = "";
        if (!isSelf(info)) {
            if (info.getSex() == 0) {
                userName = "她";
            } else if (info.getSex() == 1) {
                userName = "他";
            } else {
                userName = "";
            }
            args.putInt("subjectCount", subjectCount);
        }

        args.putString("titleNamed", userName);
        intent.putExtra("data", args);
        context.startActivity(intent);

    }

    private void openHelpPage() {
        // Target of the reading-time row on the viewer's own profile: opens the rank list in the
        // web viewer with client tools on and a blank title.
        Intent intent = new Intent(context, WebAppViewerActivity.class);
        intent.putExtra("url", ApiUrls.getRankListUrl());
        intent.putExtra("useClientTool", ONE);
        intent.putExtra("title", " ");
        context.startActivity(intent);
    }

    @Override
    public void show() {
        // With no rows the dialog never opens, so a fillItems call with non-null data must come
        // first.
        if (null == flowerDatas || flowerDatas.isEmpty()) {
            return;
        }
        super.show();
    }

    final void openIntro() {
        // Opens the flower explanation page in the web viewer; FlowerInfoClickListener calls this.
        Intent intent = new Intent(context, WebAppViewerActivity.class);
        WebViewerParams params = new WebViewerParams();
        params.setUrl("http://portal.example/html/intro/flower/summer3.html");
        params.setTitle("说明");
        params.setUseClientTool(ONE);
        intent.putExtra("webViewerParams", params);
        context.startActivity(intent);
    }

    /*加载好友关系*/
    private void loadShares(UserInfo user, boolean showLoading) {
        // Steps run in order: an in-flight request only gets a wait toast; without network it
        // returns, toasting only in visible mode; a user with neither id nor puid is skipped; then
        // the loading view shows when asked, and requestLoading is set before
        // FriendRelationCallback is handed the request.
        if (requestLoading) {
            ToastUtils.showText(context, "正在加载，请稍候噢");
            return;
        }
        if (!HttpUtils.isNetworkAvailable(context)) {
            if (showLoading) {
                ToastUtils.showText(context, context.getString(com.fanzhou.core.R.string.exception_data_get_error));
            }
            return;
        }
        if (StringUtils.isEmpty(user.getId()) && StringUtils.isEmpty(user.getPuid())) {
            return;
        }
        if (showLoading) {
            TextView tvText = (TextView) loadingView.findViewById(R.id.tvLoading);
            tvText.setText("正在加载，请稍候噢");
            loadingView.setVisibility(View.VISIBLE);
        }
        requestLoading = true;
        shareLoader.requestFriend(user.getId(), user.getPuid(), new FriendRelationCallback(this, user, showLoading));
    }

    /**
     * Checks in the background whether the other user has shared subscriptions, then on the main
     * thread opens their resource page or toasts why not.
     */
    private class ShareFileTask extends MyAsyncTask {

        @Override
        protected void onPostExecute(Object data) {
            String shareData = (String) data;
            handleResult(shareData);
        }

        @Override
        protected Object doInBackground(Object[] params) {

            return fetchShareData((String[]) params);
        }

        protected String fetchShareData(String... params) {
            // params[0] is the id and params[1] the puid, as handleTag passes them.
            String url = ApiUrls.isExistsSharedSubscribe(params[0], params[1]);
            return HttpUtils.getContent(url, false);
        }

        @Override
        protected void onPreExecute() {
            fetchingShare = true;
            loadingView.setVisibility(View.VISIBLE);

        }

        /**
         * Clears the loading view and the busy flag first, so every outcome below leaves a retry
         * possible. Expects a JSON object whose result is 1 on success and whose data.isExists is
         * 1 when something is shared; any other result code toasts errorMsg or a default message.
         */
        protected void handleResult(String result) {
            loadingView.setVisibility(View.GONE);
            fetchingShare = false;
            if (StringUtils.isEmpty(result)) {
                ToastUtils.showText(context, context.getString(com.fanzhou.core.R.string.exception_data_get_error));
            } else {
                try {
                    JSONObject wrapper = new JSONObject(result);
                    int resultCode = wrapper.optInt("result");
                    if (resultCode != ONE) {
                        String errorMessage = wrapper.optString("errorMsg");
                        if (StringUtils.isEmpty(errorMessage)) {
                            errorMessage = context.getString(com.fanzhou.core.R.string.exception_data_get_error);
                        }
                        ToastUtils.showText(context, errorMessage);
                        return;
                    } else {
                        JSONObject dataObject = wrapper.optJSONObject("data");
                        int isExists = dataObject.optInt("isExists");
                        if (isExists == ONE) {
                            openResourcePage(flowerUser, isSelf(flowerUser));
                        } else {
                            ToastUtils.showText(context, "该好友没有可分享的文件噢");
                        }
                    }
                } catch (Exception e) {
                    String msg = errorMessage(e, context.getString(com.fanzhou.core.R.string.exception_data_get_error));
                    ToastUtils.showText(context, msg);
                }
            }
        }

        private String errorMessage(Exception e, String mask) {
            // The mask is used only when e is null; otherwise AvatarLoader derives the text from
            // the exception.
            String message = mask;
            if (null != e) {
                message = AvatarLoader.getErrorMessage(context, e);
            }
            return message;
        }
    }

    /*查询对方访问权限*/
    private void showShareDialog(UserInfo user) {
        // Loads the other user's privacy rights through DataLoadTask, with UserRightsCallback
        // receiving the answer.
        shareDialog = new DataLoadTask(context);
        shareDialog.setCallback(new UserRightsCallback(this, user));
        String url = ApiUrls.getUserRights(user.getId(), user.getPuid());
        shareDialog.execute(new String[]{url});
    }

    /**
     * Acts on each entry with code 16: status 1 opens the user's dynamics, any other status shows
     * a not-open toast. Entries with other codes are ignored, and an empty list does nothing.
     */
    void checkPrivacy(List<PersonalPrivacy> datas, UserInfo user) {
        // 判断是否允许，如果允许，则跳转到下一个页面，否则，直接提示
        for (PersonalPrivacy m : datas) {
            if (m.getCode() == 16L) {
                if (m.getStatus() == ONE) {
                    openDynamics(user, isSelf(user));
                    continue;
                }
                ToastUtils.showText(context, "对方暂未开放哦");
            }
        }
    }

    @Override
    public void dismiss() {
        // Cancels a rights lookup that is still pending before the dialog closes.
        if (null != shareDialog && !shareDialog.isCancelled()) {
            shareDialog.cancel(true);
        }
        super.dismiss();
    }
}
