/*
 * Binds validation messages for friends, groups, courses and WeChat groups into rows of a list.
 * getView recycles each row through a ViewHolder and reads the bean's cataid to pick one bind
 * method. Each bind method resets the shared widgets, fills placeholders into the bean, and then
 * branches on msgtype and status to decide which texts, avatars and buttons show. Accept, reject
 * and delete taps go to the OnValidateActionListener with the bean and, for accept and reject, its
 * index in the message list at the moment of the tap. The flower list supplies a per-sender count,
 * matched by puid, for the statistics view.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.downloadcenter.ui.SwipeLeftDeleteItem;
import com.elnoren.mobile.group.bean.CateBean;
import com.elnoren.mobile.group.bean.CommentValudateBean;
import com.elnoren.mobile.group.widget.GroupHead;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.elnoren.mobile.resource.flower.StatisUserDataView;
import com.elnoren.mobile.resource.flower.UserFlower;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.cache.FileNameUtils;
import com.fanzhou.image.loader.ImageDisplayOptions;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.util.DateUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.widget.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 评论消息的验证消息列表
 */
public class CommentValidateAdapter extends BaseAdapter {

    /**
     * These are the cataid values getView dispatches on. A bean whose cataid matches none of them
     * gets no bind call, so a recycled row keeps whatever the previous item bound into it.
     */
    public static final int TYPE_FRIEND = 1;
    public static final int TYPE_GROUP = 2;
    public static final int TYPE_COURSE = 3;
    public static final int TYPE_WECHAT = 4;

    /**
     * Receives the row actions. onAccept and onReject get the index from messages.indexOf at click
     * time, not the position the row was bound at. onItemClick is fired by the delete view.
     */
    public interface OnValidateActionListener {

        void onAccept(CommentValudateBean item, int position);

        void onReject(CommentValudateBean item, int position);

        void onItemClick(CommentValudateBean item);

        void onStatusChanged(int position, CommentValudateBean bean);
    }

    /**
     * The constructor stores the caller's list itself, so edits the caller makes show after
     * notifyDataSetChanged. The bind methods also write placeholder values back into these beans.
     */
    private ArrayList<CommentValudateBean> messages = new ArrayList<CommentValudateBean>();
    private ArrayList<CateBean> cates = new ArrayList<CateBean>();
    Context context;
    /**
     * Pixel sizes that loadImage substitutes for the {WIDTH} and {HEIGHT} markers in avatar URLs.
     */
    private int iconWidth;
    private int iconHeight;
    /**
     * findFlower searches this list from the start for every row that calls bindFlowerCount.
     */
    private List<UserFlower> flowers = new ArrayList<UserFlower>();
    List<View> itemViews = new ArrayList<View>();
    /**
     * It is package-visible so ValidateItemClickListener can call it. While it is null, taps on
     * accept, reject and delete do nothing.
     */
    OnValidateActionListener listener;
    /**
     * Placeholder drawable that loadImage and bindWeChat show before, or instead of, a remote
     * picture.
     */
    private int defaultAvatarRes = R.drawable.ic_elnoren_default;

    public CommentValidateAdapter(ArrayList<CommentValudateBean> messages,
                                  ArrayList<CateBean> cates,
                                  List<UserFlower> flowers,
                                  Context context) {
        super();
        this.messages = messages;
        this.cates = cates;
        this.flowers = flowers;
        this.context = context;
        // Resolved once here. A row with a different icon size would need these values recomputed.
        this.iconWidth = context.getResources().getDimensionPixelSize(R.dimen.validate_itemicon_width);
        this.iconHeight = context.getResources().getDimensionPixelSize(R.dimen.validate_itemicon_height);
    }

    public CommentValidateAdapter() {
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items before it are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated only when no view is offered for reuse, and its child lookups are
        // cached in the tag. Recycled rows reuse the holder, so every bind path must undo whatever
        // an earlier item changed.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_commentvalidatemsg, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Runs for new and recycled rows alike, so a row reused from a swiped-open item comes back
        // closed.
        setupSwipeDelete(convertView);

        // Only some branches set these two handlers, so they are cleared first. Otherwise a
        // recycled row could still open the previous item's group.
        viewHolder.requestContentView.setOnClickListener(null);
        viewHolder.requestFromView.setOnClickListener(null);

        final CommentValudateBean bean = messages.get(position);
        if (listener != null) {
            // The bean itself is captured, not the position, so the delete callback gets the right
            // item even after the list shifts.
            viewHolder.deleteView.setOnClickListener(new ValidateItemClickListener(this, bean));
        }
        int cataId = bean.getCataid();
        if (cataId == TYPE_GROUP) {// 小组
            bindGroup(bean, viewHolder);
        } else if (cataId == TYPE_FRIEND) {// 好友
            bindFriend(bean, viewHolder);
        } else if (cataId == TYPE_COURSE) {// 课程
            bindCourse(bean, viewHolder);
        } else if (cataId == TYPE_WECHAT) {// 微信群
            bindWeChat(bean, viewHolder);
        }
        return convertView;
    }

    private void bindCourse(CommentValudateBean bean, ViewHolder viewHolder) {
        // This must come first. resetViews makes the group avatar visible and hides the round
        // avatar, and the msgtype branches below may swap them back.
        resetViews(viewHolder);

        // The buttons start unclickable. Only showActionButtons, used for status 0, makes them
        // clickable again.
        disableClicks(viewHolder);

        // Must run before any text is set. The texts below print bean fields directly, and the
        // invitation branch compares getMsg with the placeholder.
        fillEmptyFields(bean);

        if (null == bean.getMsg()) {
            bean.setMsg("");
        }

        // 头像
        if (null != bean.getLogos()) {
            // GroupAvatar receives the whole logo list, unlike the round avatar, which loads only
            // the first URL.
            viewHolder.avatar.setImage(bean.getLogos());
        }

        //申请来自  隐藏
        viewHolder.requestFromView.setVisibility(View.GONE);

        //设置类别列表
        viewHolder.cateListView.setVisibility(View.VISIBLE);
        // The category label is shown by default. The setAgreed, setRejected and setDissolved
        // helpers hide it again for finished requests.
        viewHolder.cateListView.setText(bean.getCataname());
        viewHolder.cateListView.setBackgroundResource(R.drawable.bg_validate_course);
        //课程名
        viewHolder.authorView.setText(bean.getName());

        // 统计数据不显示
        viewHolder.statisDataView.setVisibility(View.GONE);

        viewHolder.adminView.setVisibility(View.GONE);
        // Only msgtype 1 to 4 get their own layout. Any other value leaves the row with just the
        // category label, the course name and the hidden stats set above.
        if (bean.getMsgtype() == 2) {// 申请进入课程
            if (null != bean.getLogos()) {
                // Swaps the group-style avatar for the round single-user avatar, loaded from the
                // first logo. When logos is null, the group avatar stays visible.
                viewHolder.avatar.setVisibility(View.GONE);
                viewHolder.userAvatarView.setVisibility(View.VISIBLE);
                loadImage(viewHolder.userAvatarView, bean.getLogos().get(0));
                viewHolder.userAvatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
            // 申请加入
            viewHolder.requestView.setVisibility(View.VISIBLE);
            viewHolder.requestView.setText("申请加入 " + bean.getGname());

            //机构名
            viewHolder.organizationView.setText(bean.getFname());
            // DateUtils.converTime formats the send time. The system and picture branches show the
            // dispose time instead.
            viewHolder.requestTimeView.setText(DateUtils.converTime(bean.getSendtime()));

            viewHolder.requestContentView.setVisibility(View.VISIBLE);
            //申请验证信息
            viewHolder.requestContentView.setText("验证信息:" + bean.getMsg());

            // The status picks the right-hand buttons. 0 shows accept and reject. 1 and 2 show the
            // agreed label and replace the course name with the sender name. -1 and -2 show the
            // rejected label. Any other value changes neither button here.
            if (bean.getStatus() == 0) {
                showActionButtons(bean, viewHolder);
            } else if (bean.getStatus() == -1) {
                setRejected(viewHolder);
            } else if (bean.getStatus() == 1) {
                viewHolder.authorView.setText(bean.getSendername());
                setAgreed(viewHolder);
            } else if (bean.getStatus() == 2) {
                viewHolder.authorView.setText(bean.getSendername());
                setAgreed(viewHolder);
            } else if (bean.getStatus() == -2) {
                setRejected(viewHolder);
            }

            // statisDataView was hidden above, so it becomes visible only if a flower record
            // matches the sender.
            bindFlowerCount(bean, viewHolder);
        } else if (bean.getMsgtype() == 1) {
            // 邀请好友加入课程
            viewHolder.organizationView.setText("邀请您加课程");
            viewHolder.requestTimeView.setText(DateUtils.converTime(bean.getSendtime()));

            viewHolder.requestContentView.setVisibility(View.VISIBLE);
            viewHolder.requestContentView.setText("邀请人: " + bean.getSendername());

            //隐藏
            viewHolder.requestView.setVisibility(View.GONE);
            viewHolder.adminView.setVisibility(View.GONE);

            //邀请人名字
            viewHolder.authorView.setText(bean.getSendername());

            viewHolder.requestContentView.setVisibility(View.VISIBLE);
            viewHolder.requestContentView.setText(bean.getName());
            // Compared with the placeholder written by fillEmptyFields, so the admin line appears
            // only when the bean carried a real message.
            if (!bean.getMsg().equals("暂无")) {
                viewHolder.adminView.setText("验证消息:" + bean.getMsg());
                viewHolder.adminView.setVisibility(View.VISIBLE);
            }

            // Same status handling as join requests, except that only 0, 1 and -1 are recognised
            // here.
            if (bean.getStatus() == 0) {
                showActionButtons(bean, viewHolder);
            } else if (bean.getStatus() == 1) {
                setAgreed(viewHolder);
                viewHolder.authorView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            } else if (bean.getStatus() == -1) {
                setRejected(viewHolder);
            }

            bindFlowerCount(bean, viewHolder);
        } else if (bean.getMsgtype() == 3) {// 系统消息
            if (null != bean.getLogos()) {
                viewHolder.avatar.setVisibility(View.GONE);
                viewHolder.userAvatarView.setVisibility(View.VISIBLE);
                loadImage(viewHolder.userAvatarView, bean.getLogos().get(0));
                viewHolder.userAvatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
            viewHolder.cateListView.setVisibility(View.GONE);

            viewHolder.adminView.setVisibility(View.GONE);

            viewHolder.organizationView.setText(bean.getFname());

            viewHolder.agreeButton.setVisibility(View.GONE);
            viewHolder.statusButton.setVisibility(View.GONE);
            viewHolder.requestView.setVisibility(View.GONE);

            // System messages show disposetime rather than sendtime.
            viewHolder.requestTimeView.setText(DateUtils.converTime(bean.getDisposetime()));

            viewHolder.requestContentView.setVisibility(View.VISIBLE);
            viewHolder.requestContentView.setText(bean.getMsg());

            bindFlowerCount(bean, viewHolder);
        } else if (bean.getMsgtype() == 4) {// 图文消息
            // Picture messages never call bindFlowerCount, so the stats stay hidden from the
            // earlier setVisibility(GONE).
            viewHolder.cateListView.setVisibility(View.GONE);

            viewHolder.adminView.setVisibility(View.GONE);

            viewHolder.organizationView.setText(bean.getFname());

            viewHolder.agreeButton.setVisibility(View.GONE);
            viewHolder.statusButton.setVisibility(View.GONE);
            viewHolder.requestView.setVisibility(View.GONE);

            viewHolder.requestTimeView.setText(DateUtils.converTime(bean.getDisposetime()));

            viewHolder.requestContentView.setVisibility(View.VISIBLE);
            viewHolder.requestContentView.setText(bean.getMsg());

        }
    }


    private void bindFriend(final CommentValudateBean bean, ViewHolder viewHolder) {
        // Here fillEmptyFields runs before resetViews. One writes the bean and the other the
        // views, so their order does not matter.
        fillEmptyFields(bean);
        resetViews(viewHolder);

        // Friend rows always show the round avatar and hide the group avatar, whether or not logos
        // is set.
        viewHolder.avatar.setVisibility(View.GONE);
        viewHolder.userAvatarView.setVisibility(View.VISIBLE);

        //设置类别
        viewHolder.cateListView.setVisibility(View.VISIBLE);
        viewHolder.cateListView.setText(bean.getCataname());
        // Each category has its own label background: course, friend, group and WeChat.
        viewHolder.cateListView.setBackgroundResource(R.drawable.bg_validate_firend);

        viewHolder.requestView.setVisibility(View.GONE);// 隐藏群组名
        viewHolder.requestFromView.setVisibility(View.GONE);
        disableClicks(viewHolder);

        if (bean.getMsg() == null) {
            bean.setMsg("");
        }

        //设置头像
        if (null != bean.getLogos()) {
            loadImage(viewHolder.userAvatarView, bean.getLogos().get(0));
        }
        viewHolder.userAvatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sender id is an int and openUserInfo passes it as a string extra.
                openUserInfo(bean.getSender());
            }
        });

        //设置好友姓名
        if (StringUtils.isEmpty(bean.getSendername())) {
            bean.setSendername("未知");
        }
        viewHolder.authorView.setText(bean.getSendername());
        viewHolder.authorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUserInfo(bean.getSender());
            }
        });

        // 设置所在系统机构
        viewHolder.organizationView.setText(bean.getFname());

        viewHolder.requestTimeView.setText(DateUtils.converTime(bean.getSendtime()));

        // This is the default text. The msgtype 3 branch and the status 4 branch overwrite it with
        // the bare message.
        viewHolder.requestContentView.setText("验证消息:" + bean.getMsg());

        viewHolder.adminView.setVisibility(View.GONE);

        // msgtype is checked before status, so a system message never gets action buttons,
        // whatever its status.
        if (bean.getMsgtype() == 3) {//官方消息
            viewHolder.requestContentView.setText(bean.getMsg());
            viewHolder.agreeButton.setVisibility(View.GONE);
            viewHolder.statusButton.setVisibility(View.GONE);
            viewHolder.cateListView.setVisibility(View.GONE);
        } else if (bean.getStatus() == 0) {
            showActionButtons(bean, viewHolder);
        } else if (bean.getStatus() == 1) {
            setAgreed(viewHolder);
        } else if (bean.getStatus() == -1) {
            setRejected(viewHolder);
        } else if (bean.getStatus() == 4) {
            viewHolder.agreeButton.setVisibility(View.GONE);
            viewHolder.cateListView.setVisibility(View.GONE);
            viewHolder.statusButton.setVisibility(View.GONE);
            viewHolder.requestContentView.setText(bean.getMsg());
        }

        // bindFlowerCount sets the visibility in both of its cases, so friend rows need no earlier
        // hide.
        bindFlowerCount(bean, viewHolder);
    }

    private void bindGroup(final CommentValudateBean bean, ViewHolder viewHolder) {
        fillEmptyFields(bean);
        resetViews(viewHolder);

        disableClicks(viewHolder);

        //设置头像
        if (null != bean.getLogos()) {
            // Group rows start with the group-style avatar. Join requests with logos replace it
            // with the round one below.
            viewHolder.avatar.setImage(bean.getLogos());
        }

        if (null == bean.getMsg()) {
            bean.setMsg("");
        }

        viewHolder.requestFromView.setVisibility(View.GONE);
        viewHolder.cateListView.setVisibility(View.VISIBLE);
        viewHolder.cateListView.setText(bean.getCataname());
        viewHolder.cateListView.setBackgroundResource(R.drawable.bg_validate_group);
        //设置创建人
        if (StringUtils.isEmpty(bean.getName())) {
            bean.setName("未知");
        }
        // The author line shows the bean's name field here. The invitation branch replaces it with
        // the sender name.
        viewHolder.authorView.setText(bean.getName());
        viewHolder.authorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUserInfo(bean.getSender());
            }
        });

        // 统计数据不显示
        viewHolder.statisDataView.setVisibility(View.GONE);

        viewHolder.adminView.setVisibility(View.GONE);

        // The msgtype branches follow the same split as in bindCourse. Here the avatar and the
        // author name also open the sender's profile.
        if (bean.getMsgtype() == 2) {// 申请进入小组
            if (null != bean.getLogos()) {
                viewHolder.avatar.setVisibility(View.GONE);
                viewHolder.userAvatarView.setVisibility(View.VISIBLE);
                loadImage(viewHolder.userAvatarView, bean.getLogos().get(0));
                viewHolder.userAvatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openUserInfo(bean.getSender());
                    }
                });
            }

            // 申请加入
            viewHolder.requestView.setVisibility(View.VISIBLE);
            viewHolder.requestView.setText("申请加入 " + bean.getGname());

            //机构名
            viewHolder.organizationView.setText(bean.getFname());
            viewHolder.requestTimeView.setText(DateUtils.converTime(bean.getSendtime()));

            viewHolder.requestContentView.setVisibility(View.VISIBLE);
            viewHolder.requestContentView.setText("验证信息:" + bean.getMsg());

            // Status 3 is tested first, and it also removes any avatar click. Statuses 1 and 2
            // both show agreed, and -1 and -2 both show rejected.
            if (bean.getStatus() == 3) {// 已解散
                viewHolder.avatar.setOnClickListener(null);
                setDissolved(viewHolder);
            } else if (bean.getStatus() == 0) {
                showActionButtons(bean, viewHolder);
            } else if (bean.getStatus() == -1) {
                setRejected(viewHolder);
            } else if (bean.getStatus() == 1) {
                setAgreed(viewHolder);
            } else if (bean.getStatus() == 2) {
                setAgreed(viewHolder);
            } else if (bean.getStatus() == -2) {
                setRejected(viewHolder);
            }

            bindFlowerCount(bean, viewHolder);
        } else if (bean.getMsgtype() == 1) {
            // 设置所在系统机构
            viewHolder.organizationView.setText(bean.getFname());

            viewHolder.requestTimeView.setText(DateUtils.converTime(bean.getSendtime()));

            viewHolder.requestView.setVisibility(View.GONE);

            viewHolder.adminView.setVisibility(View.GONE);

            viewHolder.authorView.setText(bean.getSendername());
            viewHolder.authorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUserInfo(bean.getSender());
                }
            });

            // In invitations, tapping the group avatar opens that group's topic list by gid.
            // resetViews clears this handler on the next bind.
            viewHolder.avatar.setOnClickListener(new OpenGroupClickListener(this, bean));

            viewHolder.requestView.setText("邀请您加小组:");
            viewHolder.requestView.setVisibility(View.VISIBLE);

            viewHolder.requestFromView.setVisibility(View.VISIBLE);
            viewHolder.requestFromView.setText(bean.getName());

            // The literal string "null" is also treated as a missing message. Either way the
            // invitation line reads "邀请语:" followed by text.
            if (!StringUtils.isBlank(bean.getMsg()) && !bean.getMsg().equals("null")) {
                String inviteText = "邀请语:" + bean.getMsg();
                viewHolder.requestContentView.setText(inviteText);
            } else {
                String inviteText = "邀请语:" + "暂无";
                viewHolder.requestContentView.setText(inviteText);
            }

            viewHolder.requestContentView.setVisibility(View.VISIBLE);

            if (bean.getStatus() == 3) {
                setDissolved(viewHolder);
            } else if (bean.getStatus() == 0) {
                showActionButtons(bean, viewHolder);
                // Only pending invitations turn the group name into a coloured, clickable span
                // that opens the topic list. For other statuses the name stays plain, with the
                // click handler cleared in getView.
                String groupName = bean.getName();
                if (groupName != null) {
                    SpannableString spanStr = new SpannableString(groupName);
                    // The span covers the whole name, from 0 to its length.
                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps the colour from spreading to text inserted at
                    // either end.
                    spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0066CC")), 0,
                            groupName.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    viewHolder.requestFromView.setVisibility(View.VISIBLE);
                    viewHolder.requestFromView.setText(spanStr);
                    viewHolder.requestFromView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TopicListFragment.startTopicList(context, "" + bean.getGid());
                        }
                    });
                }
            } else if (bean.getStatus() == 1) {
                setAgreed(viewHolder);
            } else if (bean.getStatus() == -1) {
                setRejected(viewHolder);
            }
            bindFlowerCount(bean, viewHolder);
        } else if (bean.getMsgtype() == 3) {// 系统消息
            // As in bindCourse, a system message with logos shows the round avatar for the first
            // URL. Here it also opens the sender's profile.
            if (null != bean.getLogos()) {
                viewHolder.userAvatarView.setVisibility(View.VISIBLE);
                viewHolder.avatar.setVisibility(View.GONE);
                loadImage(viewHolder.userAvatarView, bean.getLogos().get(0));

                viewHolder.userAvatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openUserInfo(bean.getSender());
                    }
                });
            }

            viewHolder.adminView.setVisibility(View.GONE);

            viewHolder.organizationView.setText(bean.getFname());

            viewHolder.agreeButton.setVisibility(View.GONE);
            viewHolder.statusButton.setVisibility(View.GONE);

            viewHolder.requestView.setVisibility(View.GONE);

            // System messages show disposetime, not sendtime.
            viewHolder.requestTimeView.setText(DateUtils.converTime(bean.getDisposetime()));

            viewHolder.requestContentView.setVisibility(View.VISIBLE);
            viewHolder.requestContentView.setText(bean.getMsg());

            viewHolder.cateListView.setVisibility(View.GONE);

            viewHolder.authorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUserInfo(bean.getSender());
                }
            });

            bindFlowerCount(bean, viewHolder);
        } else if (bean.getMsgtype() == 4) {// 图文消息
            // Picture messages skip bindFlowerCount, so the stats stay hidden from the earlier
            // setVisibility(GONE).
            viewHolder.adminView.setVisibility(View.GONE);
            viewHolder.cateListView.setVisibility(View.GONE);

            viewHolder.organizationView.setText(bean.getFname());

            viewHolder.agreeButton.setVisibility(View.GONE);
            viewHolder.statusButton.setVisibility(View.GONE);
            viewHolder.requestView.setVisibility(View.GONE);

            viewHolder.requestTimeView.setText(DateUtils.converTime(bean.getDisposetime()));

            viewHolder.requestContentView.setVisibility(View.VISIBLE);

            viewHolder.requestContentView.setText(bean.getMsg());

        }
    }

    private void bindWeChat(CommentValudateBean bean, ViewHolder viewHolder) {
        // fillEmptyFields leaves gname alone for WeChat rows, so an empty group name can still be
        // detected further down.
        fillEmptyFields(bean);
        resetViews(viewHolder);

        viewHolder.cateListView.setVisibility(View.VISIBLE);
        viewHolder.requestFromView.setVisibility(View.GONE);
        viewHolder.cateListView.setText(bean.getCataname());
        viewHolder.cateListView.setBackgroundResource(R.drawable.bg_validate_wechat);

        // Like the other bind methods, this starts with both buttons unclickable. Only status 0
        // makes them clickable.
        disableClicks(viewHolder);
        if (bean.getMsg() == null) {
            bean.setMsg("");
        }

        // The placeholder is set first, so the head shows something when logos is null or before
        // setPhotoList draws.
        viewHolder.weChatAvatarView.setImageResource(defaultAvatarRes);
        // Only WeChat rows show these two views. resetViews hides them for every other category.
        viewHolder.weChatRoundView.setVisibility(View.VISIBLE);
        viewHolder.weChatAvatarView.setVisibility(View.VISIBLE);
        if (bean.getLogos() != null) {
            viewHolder.weChatAvatarView.setPhotoList(bean.getLogos());
        }

        if (StringUtils.isEmpty(bean.getSendername())) {
            bean.setSendername("未知");
        }
        viewHolder.authorView.setText(bean.getSendername());

        viewHolder.authorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // 设置所在系统机构
        viewHolder.organizationView.setText(bean.getFname());
        viewHolder.requestView.setVisibility(View.VISIBLE);
        // The request line uses a string resource here, not the bean's group name.
        viewHolder.requestView.setText(context.getString(R.string.validate_wechat_content));
        viewHolder.requestTimeView.setText(DateUtils.converTime(bean.getSendtime()));

        // 设置群名称
        if (StringUtils.isEmpty(bean.getGname())) {
            viewHolder.requestContentView.setVisibility(View.GONE);
        } else {
            viewHolder.requestContentView.setVisibility(View.VISIBLE);
            viewHolder.requestContentView.setText(bean.getGname());
        }

        viewHolder.adminView.setVisibility(View.GONE);

        // The msgtype 3 branch replaces the content with the message and hides the buttons. Only
        // msgtype 1 looks at the status. Any other msgtype changes neither button.
        if (bean.getMsgtype() == 3) {
            //系统消息
            viewHolder.requestContentView.setText(bean.getMsg());
            viewHolder.agreeButton.setVisibility(View.GONE);
            viewHolder.statusButton.setVisibility(View.GONE);
            viewHolder.cateListView.setVisibility(View.GONE);
        } else if (bean.getMsgtype() == 1) {
            // Status 0 shows the actions, 1 agreed, -1 rejected, 3 dissolved. Status 4 hides the
            // buttons and category label and shows the bare message.
            if (bean.getStatus() == 0) {
                showActionButtons(bean, viewHolder);
            } else if (bean.getStatus() == 1) {
                setAgreed(viewHolder);
            } else if (bean.getStatus() == -1) {
                setRejected(viewHolder);
            } else if (bean.getStatus() == 4) {
                viewHolder.agreeButton.setVisibility(View.GONE);
                viewHolder.cateListView.setVisibility(View.GONE);
                viewHolder.statusButton.setVisibility(View.GONE);
                viewHolder.requestContentView.setText(bean.getMsg());
            } else if (bean.getStatus() == 3) {//已解散
                setDissolved(viewHolder);
            }
        }

        // Called for every WeChat msgtype, so the stats view may show on system messages too.
        bindFlowerCount(bean, viewHolder);
    }


    /**
     * Sender ids are compared as strings, e.g. sender 1234 looks up puid "1234". The count is
     * hidden when no record matches.
     */
    private void bindFlowerCount(CommentValudateBean bean, ViewHolder viewHolder) {
        UserFlower flower = findFlower("" + bean.getSender());
        if (flower != null) {
            // buildUserInfo supplies the sender's puid and name alongside the count.
            viewHolder.statisDataView.setData(flower.getCount(), buildUserInfo(bean));
            viewHolder.statisDataView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.statisDataView.setVisibility(View.GONE);
        }
    }

    /**
     * The three final-state setters follow one pattern. Each hides the accept button and the
     * category label, and turns statusButton into a grey label on a transparent background. None
     * of them changes clickability, which the bind methods already turned off.
     */
    private void setDissolved(ViewHolder viewHolder) {
        viewHolder.statusButton.setText("已解散");
        viewHolder.cateListView.setVisibility(View.GONE);
        viewHolder.statusButton.setTextColor(Color.parseColor("#FF999999"));
        viewHolder.statusButton.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        viewHolder.statusButton.setVisibility(View.VISIBLE);
        viewHolder.agreeButton.setVisibility(View.GONE);
    }

    private void setRejected(ViewHolder viewHolder) {
        viewHolder.agreeButton.setVisibility(View.GONE);
        viewHolder.statusButton.setText("已拒绝");
        viewHolder.cateListView.setVisibility(View.GONE);
        viewHolder.statusButton.setTextColor(Color.parseColor("#FF999999"));
        viewHolder.statusButton.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        viewHolder.statusButton.setVisibility(View.VISIBLE);
    }

    private void setAgreed(ViewHolder viewHolder) {
        viewHolder.agreeButton.setVisibility(View.GONE);
        viewHolder.cateListView.setVisibility(View.GONE);
        viewHolder.statusButton.setText("已同意");
        viewHolder.statusButton.setTextColor(Color.parseColor("#FF999999"));
        viewHolder.statusButton.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        viewHolder.statusButton.setVisibility(View.VISIBLE);
    }

    /**
     * statusButton is the reject button in this state and the final-state label in the others.
     * enableClicks undoes the disableClicks from the start of binding before the listeners are
     * attached.
     */
    private void showActionButtons(CommentValudateBean bean, ViewHolder viewHolder) {
        enableClicks(viewHolder);
        viewHolder.statusButton.setVisibility(View.VISIBLE);
        viewHolder.statusButton.setText("拒绝");
        viewHolder.statusButton.setTextColor(Color.parseColor("#FF999999"));
        viewHolder.statusButton.setBackgroundResource(R.drawable.bg_btn_common_border_white);
        // Each listener captures this holder and bean, so after the row is recycled a tap refers
        // to the newest bind.
        viewHolder.statusButton.setOnClickListener(new RejectClickListener(viewHolder, bean));

        viewHolder.agreeButton.setVisibility(View.VISIBLE);
        viewHolder.agreeButton.setText("同意");
        viewHolder.agreeButton.setTextColor(Color.parseColor("#FF0099FF"));
        viewHolder.agreeButton.setBackgroundResource(R.drawable.bg_btn_common_border_white);
        viewHolder.agreeButton.setOnClickListener(new AcceptClickListener(viewHolder, bean));
    }

    /**
     * 禁用同意和拒绝按钮的点击
     */
    final void disableClicks(ViewHolder viewHolder) {
        // The accept and reject listeners also call this before notifying. A second tap on the
        // same row then does nothing until the row is bound again with status 0.
        viewHolder.agreeButton.setClickable(false);
        viewHolder.statusButton.setClickable(false);
    }

    /**
     * 初始激活状态
     *
     * @param viewHolder
     */
    public void enableClicks(ViewHolder viewHolder) {
        viewHolder.agreeButton.setClickable(true);
        viewHolder.statusButton.setClickable(true);
    }

    /**
     * Caches the child views of one inflated row. agreeButton accepts, and statusButton either
     * rejects or shows the final state.
     */
    public class ViewHolder {

        private GroupAvatar avatar;
        private TextView authorView;
        private StatisUserDataView statisDataView;
        private TextView organizationView;
        private TextView requestTimeView;
        private TextView requestView;
        private TextView requestFromView;// 申请来自
        private TextView cateListView;
        private TextView requestContentView;
        private TextView statusButton;
        private TextView agreeButton;
        private final TextView adminView;
        private final TextView deleteView;
        private final CircleImageView userAvatarView;
        private final GroupHead weChatAvatarView;
        private final View weChatRoundView;

        /**
         * Each id must exist in item_commentvalidatemsg with the type it is cast to. A mismatched
         * type throws ClassCastException here.
         */
        public ViewHolder(View convertView) {

            avatar = (GroupAvatar) convertView.findViewById(R.id.ivAvatar);
            authorView = (TextView) convertView.findViewById(R.id.tvAuthor);
            statisDataView = (StatisUserDataView) convertView.findViewById(R.id.statisDataView);
            organizationView = (TextView) convertView.findViewById(R.id.tvOrganization);
            requestTimeView = (TextView) convertView.findViewById(R.id.tvRequestTime);
            requestView = (TextView) convertView.findViewById(R.id.tvRequest);
            cateListView = (TextView) convertView.findViewById(R.id.tvCateList);
            requestContentView = (TextView) convertView.findViewById(R.id.tvRequestContent);
            statusButton = (TextView) convertView.findViewById(R.id.button);
            agreeButton = (TextView) convertView.findViewById(R.id.button2);
            adminView = (TextView) convertView.findViewById(R.id.tvAdmin);
            deleteView = (TextView) convertView.findViewById(R.id.tvDelete);
            requestFromView = (TextView) convertView.findViewById(R.id.tvRequestFrom);
            userAvatarView = (CircleImageView) convertView.findViewById(R.id.ivUserAvatar);
            weChatAvatarView = (GroupHead) convertView.findViewById(R.id.ivWeChatAvatar);
            weChatRoundView = convertView.findViewById(R.id.ivWechatRound);
        }
    }

    /**
     * 拒绝按钮的点击
     */
    private class RejectClickListener implements View.OnClickListener {

        ViewHolder viewHolder;
        CommentValudateBean bean;

        public RejectClickListener(ViewHolder viewHolder, CommentValudateBean bean) {
            this.viewHolder = viewHolder;
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            // Without a listener the tap is ignored and the buttons stay clickable.
            if (listener != null) {
                disableClicks(viewHolder);
                // indexOf compares with equals at click time. It returns the bean's current index,
                // or -1 if the bean has left the list.
                listener.onReject(bean, messages.indexOf(bean));
            }
        }

    }

    /**
     * 确认按钮的点击
     */
    private class AcceptClickListener implements View.OnClickListener {

        ViewHolder viewHolder;
        CommentValudateBean bean;

        public AcceptClickListener(ViewHolder viewHolder, CommentValudateBean bean) {
            this.viewHolder = viewHolder;
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                disableClicks(viewHolder);
                // Same rules as the reject listener: clicks stop first, then the listener gets the
                // bean and its index at the moment of the tap.
                listener.onAccept(bean, messages.indexOf(bean));
            }
        }

    }

    /**
     * The int id travels as a string extra named "puid", the same string form findFlower matches
     * against.
     */
    private void openUserInfo(int uid) {
        Intent intent = new Intent(context, LoginInfoActivity.class);
        intent.putExtra("puid", uid + "");
        context.startActivity(intent);
    }

    /**
     * The placeholder is written into the bean itself, so a later rebind sees the filled value.
     * gname is skipped for WeChat rows so bindWeChat can still hide an empty group name.
     */
    private void fillEmptyFields(CommentValudateBean bean) {
        if (StringUtils.isEmpty(bean.getMsg())) {
            bean.setMsg("暂无");
        }
        if (StringUtils.isEmpty(bean.getFname())) {
            bean.setFname("暂无");
        }
        if (bean.getCataid() != TYPE_WECHAT) {
            if (StringUtils.isEmpty(bean.getGname())) {
                bean.setGname("暂无");
            }
        }
        if (StringUtils.isEmpty(bean.getName())) {
            bean.setName("暂无");
        }
        if (StringUtils.isEmpty(bean.getReceivename())) {
            bean.setReceivename("暂无");
        }
        if (StringUtils.isEmpty(bean.getSendername())) {
            bean.setSendername("暂无");
        }
    }

    /**
     * Restores what every bind method expects at the start: group avatar visible, round and WeChat
     * avatars hidden, and the avatar and author clicks cleared. Texts and buttons are left to the
     * bind methods.
     */
    public void resetViews(ViewHolder viewHolder) {
        viewHolder.userAvatarView.setVisibility(View.GONE);
        viewHolder.userAvatarView.setOnClickListener(null);
        viewHolder.avatar.setVisibility(View.VISIBLE);
        viewHolder.authorView.setOnClickListener(null);
        viewHolder.avatar.setOnClickListener(null);
        viewHolder.weChatAvatarView.setVisibility(View.GONE);
        viewHolder.weChatAvatarView.setOnClickListener(null);
        viewHolder.weChatRoundView.setVisibility(View.GONE);
    }

    /**
     * Every branch sets the same puid and name. A bean that matches no branch, such as a course
     * message with msgtype 5, gets an empty UserInfo. A null bean gives null.
     */
    private UserInfo buildUserInfo(CommentValudateBean bean) {
        UserInfo userInfo = null;
        if (bean != null) {
            userInfo = new UserInfo();
            //触屏通知
            if (bean.getMsgtype() == 0) {
                userInfo.setPuid("" + bean.getSender());
                userInfo.setRealName(bean.getSendername());
            } else if (bean.getMsgtype() == 2) {//申请进入小组
                userInfo.setPuid("" + bean.getSender());
                userInfo.setRealName(bean.getSendername());
            }
            //小组系统信息
            else if (bean.getMsgtype() == 3) {
                userInfo.setPuid("" + bean.getSender());
                userInfo.setRealName(bean.getSendername());
            }
            // 好友请求
            else if (bean.getCataid() == TYPE_FRIEND) {
                userInfo.setPuid("" + bean.getSender());
                userInfo.setRealName(bean.getSendername());
            }
            //小组邀请
            else if (bean.getMsgtype() == 1) {
                userInfo.setPuid("" + bean.getSender());
                userInfo.setRealName(bean.getSendername());
            }
            // 微信群
            else if (bean.getCataid() == TYPE_WECHAT) {
                userInfo.setPuid("" + bean.getSender());
                userInfo.setRealName(bean.getSendername());
            }
        }
        return userInfo;
    }

    /**
     * Returns the first record whose puid equals the argument under StringUtils.isEqual. It
     * returns null when nothing matches or the list is empty.
     */
    private UserFlower findFlower(String puid) {
        UserFlower result = null;
        for (int i = 0; i < flowers.size(); i++) {
            if (StringUtils.isEqual(flowers.get(i).getPuid(), puid)) {
                result = flowers.get(i);
                break;
            }
        }
        return result;
    }

    private void setupSwipeDelete(View convertView) {
        // Only rows whose root view is a SwipeLeftDeleteItem are affected. Other layouts skip the
        // swipe setup.
        if (convertView instanceof SwipeLeftDeleteItem) {
            ((SwipeLeftDeleteItem) convertView).setOpen(false); // a recycled row comes closed
            ((SwipeLeftDeleteItem) convertView).setOnSwipeListener(new SwipeLeftDeleteItem.OnSwipeListener() {
                @Override
                public void onOpen() {

                }

                @Override
                public void onClose() {

                }
            });
        }
    }

    /**
     * Set this before rows are bound. getView wires the delete tap only while a listener exists,
     * so rows bound earlier get it only when they are bound again.
     */
    public void setOnValidateActionListener(OnValidateActionListener listener) {
        this.listener = listener;
    }

    /**
     * For example, with iconWidth 96 and iconHeight 96, ".../{WIDTH}_{HEIGHT}.jpg" becomes
     * ".../96_96.jpg". FileNameUtils maps that sized URL to a cache path. If the file already
     * exists there, its file URI is loaded instead of the remote address.
     */
    private void loadImage(ImageView imageView, String url) {
        // The placeholder is set first so a recycled ImageView doesn't show the previous avatar
        // while loading. It stays when the URL is empty.
        imageView.setImageResource(defaultAvatarRes);
        if (!StringUtils.isEmpty(url)) {
            // 获取要加载的小图的URL,加载小图到界面上
            url = url.
                    replace("{WIDTH}", iconWidth + "")
                    .replace("{HEIGHT}", iconHeight + "");
            String cacheKey = FileNameUtils.getCachePath(url);
            File file = new File(cacheKey);
            boolean isCache = false;
            if (file.exists()) {
                url = Uri.fromFile(file).toString();
                isCache = true;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 uses two bytes per pixel instead of four and drops alpha.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            ImageDisplayOptions displayOptions = new ImageDisplayOptions.ImageDisplayOptionsBuilder()
                    .decodingOptions(options)
                    .cacheOnDisk(true)
                    .build();
            // ImageCacheListener receives the cache path and whether the image came from that
            // file.
            ImageLoader2.getInstance().displayImage(url, imageView, displayOptions,
                    new ImageCacheListener(this, isCache, cacheKey), null);
        }
    }

}
