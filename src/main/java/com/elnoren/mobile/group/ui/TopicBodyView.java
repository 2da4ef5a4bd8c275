/*
 * Renders one group topic as a compound view. It shows the author, publish time, read count,
 * title, text, images, a forwarding tip, a praise summary, attachments and a reward line. The host
 * registers a TopicBodyListener and then calls bindTopic, which stores the topic, folder and
 * live-status helper and fills every child view. The later popups, clicks and reward actions all
 * read that stored state. Long presses on the body open a popup whose entries depend on the
 * topic's OperationAuth and on whether the current user created it. Long presses on an attachment
 * open a smaller menu driven by labels. Most actions go back to the listener, while images,
 * profiles, read stats, praise users and rewards start activities directly.
 */
package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.core.util.PopupManager;
import com.elnoren.mobile.AppConfig;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.AttChatCourse;
import com.elnoren.mobile.chat.widget.ChatCourseAttachmentView;
import com.elnoren.mobile.forward.ForwardHelper;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.group.AttSubject;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.OperationAuth;
import com.elnoren.mobile.group.PraiseUser;
import com.elnoren.mobile.group.ToolbarPopup;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicBody;
import com.elnoren.mobile.group.TopicFolder;
import com.elnoren.mobile.group.TopicImage;
import com.elnoren.mobile.group.ViewAttachment;
import com.elnoren.mobile.group.bean.RewardListUserBean;
import com.elnoren.mobile.group.bean.RewardUserInfo;
import com.elnoren.mobile.group.bean.RewardUserResBean;
import com.elnoren.mobile.live.LiveParams;
import com.elnoren.mobile.live.LiveStatusManager;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.elnoren.mobile.notify.widget.AttachmentItemView;
import com.elnoren.mobile.resource.AttResource;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.fanzhou.image.loader.ImageDisplayOptions;
import com.fanzhou.image.loader.ImageSize;
import com.fanzhou.util.AvatarLoader;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.SpanUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.TextLinkUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.CircleImageView;
import com.google.gson.Gson;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself, so the title, the content and both reward views share one
 * onClick, which tells them apart by view id or by object identity.
 */
public class TopicBodyView extends RelativeLayout implements View.OnClickListener {

	/**
	 * Receives the user actions this view does not handle itself. Every call site checks the
	 * listener for null first, so a view with no listener just ignores these actions.
	 */
	public interface TopicBodyListener {
		/** 菜单打开 */
		public void onMenuOpening();

		/** 内容点击 */
		public void onContentClick(boolean isLongClick);

		/** 帖子删除 */
		public void onDelete();

		/** 帖子刷新 */
		public void onRefresh();

		/** 置顶 */
		public void onTop();
		
		/** 取消置顶 */
		public void onCancelTop();

		/** 收藏 */
		public void onFavorite();

		/** 编辑 */
		public void onEdit();

		/** 分享 */
		public void onShare();

		/** 复制 */
		public void onCopy();

		/** 举报 */
		public void onReport();

		/** 点赞 */
		public void onPraiseChanged();

		/** 回复 */
		public void onReplyChanged();

		/** 移动 */
		public void onMove();
	}
	
	/**
	 * These labels are both the text shown in the attachment menu and the keys that
	 * handleMenuAction compares against. Changing one string changes the displayed entry and its
	 * dispatch together.
	 */
	private static String forwardLabel = "转发";
	private static String editLabel = "编辑";
	private static String deleteLabel = "删除";
	private static String topLabel = "置顶";
	private static String untopLabel = "取消置顶";
	private static String moveLabel = "移动";
	private static String reportLabel = "举报";

	/** 帖子顶层布局 */
	private RelativeLayout topLayout;
	/** 帖子本身布局 */
    private View bodyView;
    /** 阅读数 */
    private TextView readCountView;
    /** 头像*/
    private CircleImageView avatarView;
    /** 用户 */
    TextView authorView;
    /** 发表时间 */
    private TextView publishTimeView;
    /** 来自 */
    private TextView fromView;
    /** 机构 */
    private TextView organizationView;
    /** 删除按钮 */
    private Button deleteButton;
    /** 编辑按钮*/
    private Button editButton;
    /** 标题 */
    private TextView titleView;
    /** 内容 */
    private TextView contentView;
    /** 图片 */
    private LinearLayout imageContainer;
    /** 编辑提示 */
    private TextView editTipView;
    /** 点赞人列表*/
    protected RelativeLayout praisePanel;
    /** 点赞人显示文本 */
    protected TextView praiseUsersText;
    /** 操作按钮 */
    protected Button praiseButton;
    /**
     * Starts disabled in bindViews and is enabled only through setReplyOrderEnable. Taps are
     * forwarded to onReplyChanged.
     */
    protected Button replyOrderButton;
    private Button shareButton;
    /**
     * Last value given to setReplyOrder. A value of 0 picks the ascending icon and any other value
     * picks the descending one. setReplyOrderEnable reads it again when it swaps icons for the
     * enabled state.
     */
    private int replyOrder;
    /** 转发提示 */
    private TextView forwardTipView;
    /** 话题主体的遮罩，主要是在菜单打开时显示 */
    View coverView;
    /** 话题附加文件 */
    private LinearLayout attachmentContainer;
    /**
     * Row that holds organizationView. Its measured width and padding bound the organization text
     * in the one-shot layout pass set up by bindTopic.
     */
    RelativeLayout roomView;
	private TextView rewardView;
	/**
	 * Copied from RewardUserInfo in setRewardText and passed on as an extra by openRewardList.
	 */
	private int rewardCount;
	private TextView rewardListView;

    /** 载入所有回复 */
    private View loadAllView;
    
    private LayoutInflater inflater;

    /** 缩略图大小 */
    private ImageSize thumbnailSize;
    /** 显示选项 */
    private ImageDisplayOptions displayOptions;
    /** 图片地址列表 */
    ArrayList<String> imageUrls;
	/** 当前用户 */
	private UserInfo currentUser;
	/** 当前话题 */
	private Topic topic;

	/**
	 * Refreshed from the topic in bindTopic, showToolbar and showAttachmentMenu. When the topic
	 * has no user auth it becomes a fresh OperationAuth, and onClick grants content editing only
	 * once this is non-null.
	 */
	private OperationAuth operationAuth;
	/**
	 * May be null. In that case setAttachment leaves chat-course cards without a queried live
	 * status.
	 */
	private LiveStatusManager liveHelper;
	protected TopicBodyListener listener;

	public void setTopicBodyListener(TopicBodyListener listener) {
		this.listener = listener;
	}

	/**
	 * Set by bindTopic. When it is non-null, showToolbar leaves out the top and untop entry.
	 */
	private TopicFolder topicFolder;

    /** 用户当前的上下文 */
    Context context;

	/**
	 * All three constructors route through init, so subclasses can override init to change setup
	 * for every inflation path.
	 */
	public TopicBodyView(Context context) {
		super(context);
        init(context);
	}

    public TopicBodyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TopicBodyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    
	/**
	 * Created in init. It turns a folder JSON message into the forwarding tip.
	 */
	FolderHandler handler;
	
	/**
	 * Runs from every constructor. currentUser is read only here, so later permission checks use
	 * the account that was active when this view was created.
	 */
	protected void init(Context context) {
		handler = new FolderHandler();
		currentUser = AccountManager.getInstance(context).getCurrentUser();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// Inflated with no parent and then added with MATCH_PARENT width and WRAP_CONTENT height.
		// The body fills the width and sizes to its content.
		bodyView = inflater.inflate(R.layout.view_topic_body, null);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Must happen before bindViews, because bindViews finds the attachment container and the
		// top layout through this view rather than through the inflated root.
		addView(bodyView, lp);
        // 初始化图片加载器
        int avatarWidth = this.context.getResources().getInteger(R.integer.avatar_width);
        int avatarHeight = this.context.getResources().getInteger(R.integer.avatar_height);
        thumbnailSize = new ImageSize(avatarWidth, avatarHeight);
        BitmapFactory.Options decodingOptions = new BitmapFactory.Options();
        decodingOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        displayOptions = new ImageDisplayOptions.ImageDisplayOptionsBuilder()
                .setCacheInMemory(false)
                .setCacheOnDisk(false)
                .setDecodingOptions(decodingOptions)
                .build();

        // Wires every child once. bindTopic only fills them with data and replaces the per-topic
        // click listeners.
        bindViews(bodyView);

		getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@SuppressWarnings("deprecation")
                    @Override
					public void onGlobalLayout() {
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {  
							getViewTreeObserver().removeGlobalOnLayoutListener(this);  
							} else {  
							getViewTreeObserver().removeOnGlobalLayoutListener(this);  
							}
					}
				});
    }

    /**
     * Looks up the children of view_topic_body and attaches the listeners that do not depend on
     * the topic. Most taps are forwarded to the listener, and long presses on the top area, title,
     * content and images all open showToolbar.
     */
    private void bindViews(View v) {
        // 阅读数
        readCountView = (TextView) v.findViewById(R.id.tvReadCount);
        // 话题主体遮罩
        coverView = v.findViewById(R.id.viewCover);
        // 头像
        avatarView = (CircleImageView) v.findViewById(R.id.ivAvatar);
        // 用户
        authorView = (TextView) v.findViewById(R.id.tvAuthor);
        // 发表时间
        publishTimeView = (TextView) v.findViewById(R.id.tvPublishTime);
        // 来自
        fromView = (TextView) v.findViewById(R.id.tvFrom);
        // 删除按钮
        deleteButton = (Button) v.findViewById(R.id.btnDel);
        // Direct delete and edit buttons. Each forwards to the matching listener callback,
        // separate from the popup menu.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDelete();
                }
            }
        });
        // 编辑按钮
        editButton = (Button) v.findViewById(R.id.btnEdit);
        editButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onEdit();
				}
			}
        });
        // Both buttons start hidden. bindTopic shows them only when the current user created a
        // topic whose title and text are both blank.
        editButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
        // 标题
        titleView = (TextView) v.findViewById(R.id.tvTitle);
        // Plain taps on the title and content go to this class's onClick, which reports them
        // through onContentClick.
        titleView.setOnClickListener(this);
        // 内容
        contentView = (TextView) v.findViewById(R.id.tvContent);
        contentView.setOnClickListener(this);
        // 图片
        imageContainer = (LinearLayout) v.findViewById(R.id.llImage);
        // 编辑提示
        editTipView = (TextView) v.findViewById(R.id.TvTopicEditTip);
        // Sets the edit note in an italic monospace face so it stands apart from the topic text.
        editTipView.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);

        // Returning true consumes the long press, so no plain click fires after the menu opens.
        imageContainer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showToolbar();
                return true;
            }
        });
        
        // 点赞人列表
        praisePanel = (RelativeLayout) v.findViewById(R.id.rlPraiseUser);
        praiseUsersText = (TextView) v.findViewById(R.id.tvPraiseUser);
        
        titleView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
	                showToolbar();
	                return true;
				}
			});
        contentView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
	                showToolbar();
	                return true;
				}
			});

        // 点赞按钮
        praiseButton = (Button) v.findViewById(R.id.btnPraise);
        // Only reports the tap. The host decides the new state and calls setPraiseState to update
        // the icon.
        praiseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPraiseChanged();
                }
            }
        });
        replyOrderButton = (Button) v.findViewById(R.id.btnReplyOrder);
        replyOrderButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onReplyChanged();
				}
			}
		});
        // Stays disabled until the host calls setReplyOrderEnable(true).
        replyOrderButton.setEnabled(false);
        // 机构
        organizationView = (TextView) v.findViewById(R.id.tvOrganization);
        
        shareButton = (Button) v.findViewById(R.id.btnShare);
        // Sharing is left entirely to the listener.
        shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onShare();
				}
				
			}
		});
        // 转发提示
        forwardTipView = (TextView) v.findViewById(R.id.tvForwardTip);

        // 附加文件
        attachmentContainer = (LinearLayout) this.findViewById(R.id.ll_attachment);

        // 顶部布局
        topLayout = (RelativeLayout)this.findViewById(R.id.rlTop);
        // Long press on the header area opens the same popup as the title and content.
        topLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showToolbar();
                return true;
            }
        });
        
        // 载入全部
        loadAllView = v.findViewById(R.id.viewLoadAll);
        // Tapping the load-all row asks the host to refresh through onRefresh.
        loadAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRefresh();
                }
            }
        });
        
        rewardView = (TextView)v.findViewById(R.id.tvReward);
        // Both reward views route through onClick, which compares the view object itself instead
        // of its id.
        rewardView.setOnClickListener(this);
        rewardListView = (TextView)v.findViewById(R.id.tvRewardList);
        rewardListView.setOnClickListener(this);
        
        roomView = (RelativeLayout) v.findViewById(R.id.rlRoom);
        
        // When rewards are switched off, both reward views stay hidden. setRewardText also checks
        // the flag before it shows the list view.
        if(!AppConfig.showReward){
        	rewardView.setVisibility(View.GONE);
        	rewardListView.setVisibility(View.GONE);
        }
    }

    /**
     * Null check guards against calls made before bindViews has found the view.
     */
    public void setLoadAllVisibility(int visibility) {
        if (this.loadAllView != null) {
            this.loadAllView.setVisibility(visibility);
        }
    }
    
    /**
     * Picks the direction icon only. It does not touch the enabled state, so call
     * setReplyOrderEnable afterwards if the disabled icon variant is needed.
     */
    public void setReplyOrder(int replyOrder){
    	this.replyOrder = replyOrder;
    	if(replyOrder == 0){
			replyOrderButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_topic_reply_order_asc), null, null, null);
        }else{
        	replyOrderButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_topic_reply_order_desc), null, null, null);
        }
    }
    
    /**
     * Four icon choices: direction (replyOrder 0 or not) times enabled state. The drawables with
     * the _enable suffix are the ones used while the button is disabled.
     */
    public void setReplyOrderEnable(boolean isEnable){
    	replyOrderButton.setEnabled(isEnable);
    	if(replyOrderButton.isEnabled()){
    		if(replyOrder == 0){
    			replyOrderButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_topic_reply_order_asc), null, null, null);
            }else{
            	replyOrderButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_topic_reply_order_desc), null, null, null);
            }
    	}else{
    		if(replyOrder == 0){
    			replyOrderButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_topic_reply_order_asc_enable), null, null, null);
            }else{
            	replyOrderButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_topic_reply_order_desc_enable), null, null, null);
            }
    	}
    }
    
    public void setReplyOrderVisiable(int visiable){
    	replyOrderButton.setVisibility(visiable);
    }
    
    public void setPraisePanelVisiable(int visiable){
    	this.praisePanel.setVisibility(visiable);
    }
    
    /// <summary>
    /// 显示菜单
    /// </summary>
    private void showToolbar() {
        // The listener hears about the menu opening before the topic check, so a view with no
        // bound topic still fires onMenuOpening but shows nothing.
        if (listener != null) {
            listener.onMenuOpening();
        }
        if (topic == null) {
        	return;
        }
        // Permissions are re-read on every open, so the menu matches the topic object currently
        // bound.
        if(topic.getUserAuth() != null){
	    	operationAuth = topic.getUserAuth().getOperationAuth();
	    }else{
	    	operationAuth = new OperationAuth();
	    }
        // 操作权限
        boolean canDelete = ("" + currentUser.getId()).equals("" + topic.getTopicBody().getCreaterId()) || (operationAuth != null && operationAuth.getDelete() == 1);
        // Delete and edit are allowed to the creator (ids compared as strings) or to anyone whose
        // auth flag equals 1. Top needs the flag and also no folder, and move needs the folder
        // flag.
        boolean canTop = operationAuth != null && operationAuth.getTopSet() == 1 && null == topicFolder; // 非文件夹话题才可置顶
        boolean canEdit = ("" + currentUser.getId()).equals("" + topic.getTopicBody().getCreaterId()) || (operationAuth != null && operationAuth.getUpdate() == 1);
        boolean canMove = operationAuth != null && operationAuth.getAddTopicToFolder() == 1;
        int paningLayoutId = R.layout.pw_toolbar_1;
        View popupView = inflater.inflate(paningLayoutId, null);
        LinearLayout itemsLayout = (LinearLayout) popupView.findViewById(R.id.llItems);
        // Passing true makes the popup focusable. It takes touches and back presses while open.
        final PopupWindow popupwindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background drawable lets touches outside the popup dismiss it, together
        // with setOutsideTouchable.
        popupwindow.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(android.R.color.transparent)));
        popupwindow.setOutsideTouchable(true);
		// The cover shown with the popup is hidden again however the popup closes: by item tap,
		// outside touch or back.
		popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				coverView.setVisibility(View.GONE);
			}
		});
        // The copy entry is built into the popup layout and is always present.
        Button btn = (Button) popupView.findViewById(R.id.btn);
        btn.setText("复制");
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyTitleAndContent();
                popupwindow.dismiss();
            }
        });

        // 编辑
        if (canEdit) {
            // Each optional entry inflates its own item row into llItems. Rows appear in the order
            // edit, delete, top, move, with report always added last.
            View root = inflater.inflate(R.layout.pw_toolbar_item, null);
            Button btn1 = (Button) root.findViewById(R.id.btn1);
            itemsLayout.addView(root);
            btn1.setText("编辑");
            btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onEdit();
                    }
                    popupwindow.dismiss();
                }
            });
        }
        // 删除
        if (canDelete) {
            View root = inflater.inflate(R.layout.pw_toolbar_item, null);
            Button btn1 = (Button) root.findViewById(R.id.btn1);
            itemsLayout.addView(root);
            btn1.setText("删除");
            btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDelete();
                    }
                    popupwindow.dismiss();
                }
            });
        }
        if (canTop) {
        	View root = inflater.inflate(R.layout.pw_toolbar_item, null);
        	Button btn1 = (Button) root.findViewById(R.id.btn1);
        	itemsLayout.addView(root);
        	// The text and callback follow the topic's top flag. 1 offers cancel-top, and any
        	// other value offers top.
        	if (topic.getTopicBody().getTop() == 1){
        		btn1.setText("取消置顶");
        		btn1.setOnClickListener(new View.OnClickListener() {
        			@Override
        			public void onClick(View v) {
        				if (listener != null) {
        					listener.onCancelTop();
        				}
        				popupwindow.dismiss();
        			}
        		});
			} else {
				btn1.setText("置顶");
				btn1.setOnClickListener(new View.OnClickListener() {
        			@Override
        			public void onClick(View v) {
        				if (listener != null) {
        					listener.onTop();
        				}
        				popupwindow.dismiss();
        			}
        		});
			}
        }
        if(canMove){
        	View root = inflater.inflate(R.layout.pw_toolbar_item, null);
        	Button btn1 = (Button) root.findViewById(R.id.btn1);
        	itemsLayout.addView(root);
        	btn1.setText("移动");
        	btn1.setOnClickListener(new View.OnClickListener() {
        		@Override
        		public void onClick(View v) {
        			if (listener != null) {
        				listener.onMove();
        			}
        			popupwindow.dismiss();
        		}
        	});
        }

		// 举报
		View root = inflater.inflate(R.layout.pw_toolbar_item, null);
		// Report is offered to every user, whatever their permissions.
		Button btn1 = (Button) root.findViewById(R.id.btn1);
		btn1.setText("举报");
		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onReport();
				}
				popupwindow.dismiss();
			}
		});
		itemsLayout.addView(root);
 
        // Measuring with UNSPECIFIED specs gives the popup its natural size before it is shown,
        // which the offsets below need.
        popupView.measure(MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        int popupWidth = popupView.getMeasuredWidth();
        int popupHeight = popupView.getMeasuredHeight();

        // The anchor is the first visible child in this order: title, content, images,
        // attachments. If none is visible, neither the popup nor the cover is shown.
        if (titleView.getVisibility() == View.VISIBLE) {
        	coverView.setVisibility(View.VISIBLE);
            // The x offset is half the screen width minus half the popup width, and the y offset
            // lifts the popup above the anchor. For a 1080 px screen and a 400 px popup, x is 540
            // - 200 = 340. For a 120 px popup over a 60 px title, y is -180.
            popupwindow.showAsDropDown(titleView, DensityUtils.getScreenWidth(context) / 2 - popupWidth / 2, -popupHeight - titleView.getHeight());
            // Registered with PopupManager so it can be tracked outside this view.
            PopupManager.getInstance().addPopupWindow(popupwindow);
        } else if (this.contentView.getVisibility() == View.VISIBLE) {
        	coverView.setVisibility(View.VISIBLE);
            popupwindow.showAsDropDown(this.contentView, DensityUtils.getScreenWidth(context) / 2 - popupWidth / 2, -popupHeight - this.contentView.getHeight());
            PopupManager.getInstance().addPopupWindow(popupwindow);
        }  else if(this.imageContainer.getVisibility() == View.VISIBLE){
            coverView.setVisibility(View.VISIBLE);
            popupwindow.showAsDropDown(this.imageContainer, DensityUtils.getScreenWidth(context) / 2 - popupWidth / 2, -popupHeight - this.imageContainer.getHeight());
        	PopupManager.getInstance().addPopupWindow(popupwindow);
        } else if(this.attachmentContainer.getVisibility() == View.VISIBLE){
            coverView.setVisibility(View.VISIBLE);
        	popupwindow.showAsDropDown(this.attachmentContainer, DensityUtils.getScreenWidth(context) / 2 - popupWidth / 2, -popupHeight - this.attachmentContainer.getHeight());
        	PopupManager.getInstance().addPopupWindow(popupwindow);
        }
    }

    /**
     * Copies the displayed text, not the raw topic fields, so the result is whatever the title and
     * content views currently show.
     */
    private void copyTitleAndContent(){
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        String text1 = titleView.getText().toString();
        String text2 = contentView.getText().toString();
        String text = null;

        // The newline is inserted only when both parts are non-empty. If one is empty, the other
        // is copied alone with no stray line break.
        if(!StringUtils.isEmpty(text1) && !StringUtils.isEmpty(text2)){
            text = text1 + "\n" + text2;
        }else{
            text = text1 + text2;
        }

        ClipData clipData = ClipData.newPlainText(null, text);
        cm.setPrimaryClip(clipData);
    }
    /**
     * 绑定话题
     * @param topic
     * @param topTitle
     * @param group
     * @param showGroupName 是否显示来源小组
     * @param rewardUserInfo
     * @param topicFolder
     */
	public void bindTopic(final Topic topic, String topTitle, final Group group,
			boolean showGroupName, RewardUserInfo rewardUserInfo, final TopicFolder topicFolder, LiveStatusManager liveHelper) {
		// The topic, folder and helper are stored before the null checks. Passing a null topic
		// therefore clears the topic that the menus and clicks use, but leaves the views showing
		// the previous data.
		this.liveHelper = liveHelper;
		this.topic = topic;
		this.topicFolder = topicFolder;
        if (topic == null) {
            return;
        }

        final TopicBody topicBody = topic.getTopicBody();
        // Without a body nothing is rendered, but the topic fields set above stay assigned.
        if (topicBody == null) {
            return;
        }
        
        int readPersonCount = topicBody.getReadPersonCount();
		// A positive read count is shown in blue and opens ReadStatsActivity. Zero or a negative
		// count shows "0" in grey and clears the click listener left over from an earlier bind.
		if(readPersonCount > 0){
			readCountView.setTextColor(Color.parseColor("#FF0099FF"));
			readCountView.setText("阅读:" + topicBody.getReadPersonCount());
			readCountView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// startActivityForResult needs an Activity, so taps do nothing when the view
					// was built with another kind of Context.
					if(context != null && context instanceof Activity){
						
						// Request code 100 is the same code setPraiseUsers uses. The host's
						// onActivityResult receives the same code for both screens.
						Intent intent = new Intent(context,ReadStatsActivity.class);
						intent.putExtra("topic",topic);
						((Activity)context).startActivityForResult(intent,100);
					}
				}
				
			});
		} else {
			readCountView.setTextColor(Color.parseColor("#999999"));
			readCountView.setText("阅读:" + 0);
			readCountView.setOnClickListener(null);
		}
		
		// Computed again here so that onClick has a current value before any menu is opened.
		if(this.topic.getUserAuth() != null){
			operationAuth = this.topic.getUserAuth().getOperationAuth();
		}else{
			operationAuth = new OperationAuth();
		}
        // The inline buttons appear only for the creator when both title and text are blank.
        // Otherwise the long-press popup is the way to edit or delete.
        boolean showToolbar = topic != null && (("" + currentUser.getId()).equals("" + topicBody.getCreaterId()) && StringUtils.isBlank(topicBody.getTitle()) && StringUtils.isBlank(topicBody.getText_content()));
        if(showToolbar){
        	deleteButton.setVisibility(View.VISIBLE);
        	editButton.setVisibility(View.VISIBLE);
        }else{
        	deleteButton.setVisibility(View.GONE);
        	editButton.setVisibility(View.GONE);
        }
		// 头像
        AvatarLoader.loadAvatar(context, avatarView, topicBody.getPhoto(), R.drawable.icon_user_head_portrait);
        // Both the avatar and the name open the creator's profile through openUserProfile.
        avatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	openUserProfile(topicBody.getCreaterId());
            }
        });
        // 用户
        authorView.setText(topicBody.getCreaterName());
        authorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	openUserProfile(topicBody.getCreaterId());
            }
        });
        // 发表时间
        publishTimeView.setText(formatDateTime(topicBody.getCreate_time()));
		// 来自
        if(showGroupName && group != null && !StringUtils.isBlank(group.getName())){
        	// Only the group name after the fixed prefix is coloured, so the span runs from the
        	// prefix length to the end of the tip.
        	String tip = "来自" + group.getName();
    		SpannableString ss = new SpannableString(tip);
    		ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0066CC")), "来自".length(), tip.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    		fromView.setText(ss);
        	fromView.setVisibility(View.VISIBLE);
        	fromView.setOnClickListener(new View.OnClickListener() {
        		@Override
        		public void onClick(View v) {
        			// Passes false for the folder-entrance extra, so the group's topic list opens
        			// in its normal mode.
        			boolean isFolderEntrance = false;
        			Intent intent = new Intent(context, GroupTopicListActivity.class);
        			intent.putExtra("group", group);
        			intent.putExtra("isFolderEntrance", isFolderEntrance);
        			context.startActivity(intent);
        		}
        	});
        } else {
        	fromView.setVisibility(View.GONE);
        }
        // 机构
        organizationView.setText(topicBody.getCreaterFacility());
        // Deferred until layout, because widths are zero before measuring. The listener removes
        // itself on first call, so each bindTopic adds exactly one pass.
        roomView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {  
					roomView.getViewTreeObserver().removeGlobalOnLayoutListener(this);  
				} else {  
					roomView.getViewTreeObserver().removeOnGlobalLayoutListener(this);  
				}  
				// If the organization text plus the row padding is wider than the row, its max
				// width is capped at the row width minus padding minus 30 dp. Otherwise it is
				// centred. For example, a 720 px row with 20 px padding on each side and 800 px of
				// text gives 840 > 720, so the cap is 680 px minus 30 dp.
				if ((organizationView.getWidth() + roomView.getPaddingLeft() 
						+ roomView.getPaddingRight()) > roomView.getWidth()) {
					organizationView.setMaxWidth(roomView.getWidth() -
							roomView.getPaddingLeft() - roomView.getPaddingRight() - DensityUtils.dp2px(context, 30));
				} else {
					RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) organizationView.getLayoutParams();
	            	param.addRule(RelativeLayout.CENTER_HORIZONTAL);
	            	organizationView.setLayoutParams(param);
				}
			}
		});
        // 标题
        titleView.setVisibility(View.GONE);
        // The title is hidden first so that a rebind with an empty title clears the old one.
        if (!StringUtils.isEmpty(topicBody.getTitle())) {
            SpannableStringBuilder ssb = buildHighlightedText(topicBody.getTitle());
            // 解析网页链接
            SpanUtils.addLinks(ssb, new SpanUtils.OnLinkClickListener() {
                // Tapping a detected link only reports onMenuOpening. The link handling itself
                // belongs to SpanUtils.
                @Override
                public void onLinkClick(View view, String url) {
                    if (null != listener) {
                        listener.onMenuOpening();
                    }
                }
            });
            titleView.setText(ssb);
            // LinkMovementMethod is needed for the link spans to receive taps.
            titleView.setMovementMethod(LinkMovementMethod.getInstance());
            titleView.setVisibility(View.VISIBLE);
        }
        // 内容
        contentView.setVisibility(View.GONE);
        // Same reset-then-show pattern as the title, using the body text.
        if (!StringUtils.isEmpty(topicBody.getText_content())) {
            SpannableStringBuilder ssb = buildHighlightedText(topicBody.getText_content());
            // 解析网页链接
            SpanUtils.addLinks(ssb, new SpanUtils.OnLinkClickListener() {
                @Override
                public void onLinkClick(View view, String url) {
                    if (null != listener) {
                        listener.onMenuOpening();
                    }
                }
            });
            contentView.setText(ssb);
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
            contentView.setVisibility(View.VISIBLE);
        }
        // 编辑提示
        if (StringUtils.isEmpty(topicBody.getUpdateText())) {
            // The edit note shows only when the body carries non-empty update text.
            editTipView.setVisibility(View.GONE);
        } else {
            editTipView.setText(topicBody.getUpdateText());
            editTipView.setVisibility(View.VISIBLE);
        }
        // 图片集合
        List<TopicImage> arrs = topic.getTopicBody().getImg_data();
        // A new list on each bind keeps image offsets aligned with the thumbnails just created.
        imageUrls = new ArrayList<String>();

        // Old thumbnails are removed before adding the new ones, so rebinding never stacks images.
        imageContainer.removeAllViews();
        if (arrs != null && arrs.size() > 0) {
            for (int i = 0; i< arrs.size(); i++) {
                TopicImage img = arrs.get(i);
                View root = inflater.inflate(R.layout.topic_image, null);

                // The divider under the last image is hidden, so only the gaps between images show
                // a line.
                if (i == arrs.size() - 1) {
                    root.findViewById(R.id.ivLine).setVisibility(View.GONE);
                }

                imageContainer.addView(root);

                final ImageView imageView = (ImageView) root.findViewById(R.id.ivImage);

                imageView.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showToolbar();
                        return true;
                    }
                });

                // When the thumbnail height is known, the ImageView takes the thumbnail's width
                // and height before loading. A height of 0 or less keeps the layout's default
                // size.
                if (img.getLitHeight() > 0) {
                    final ViewGroup.LayoutParams lp = imageView.getLayoutParams();

                    lp.width = img.getLitWidth();
                    lp.height = img.getLitHeight();

                    imageView.setLayoutParams(lp);
                }

                // The list gets the full image URL, used later by the viewer, while loadImage gets
                // the thumbnail URL.
                imageUrls.add(img.getImgUrl());
                loadImage(i, imageView, img.getLitimg());
            }
        }

        // The container is hidden when the list is null or empty, and shown otherwise.
        if (arrs == null || arrs.isEmpty()) {
        	imageContainer.setVisibility(View.GONE);
        } else {
            imageContainer.setVisibility(View.VISIBLE);
        }

        // 点赞
        if (topicBody.getIsPraise() == 0) {
        	// 0 means the user has not praised the topic, and any other value shows the praised
        	// icon.
        	praiseButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_do_praise), null, null, null);
        } else {
        	praiseButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_do_praised), null, null, null);
        }
        // 点赞人列表
        setPraiseUsers(topic);

        // Stays null unless a branch below builds a tip. A null value hides the forwarding line.
        SpannableString ssb = null;
        int type = topicBody.getType();
        // Type 1 names the source creator and their group. The creator name is a tappable blue
        // span that opens the creator's profile, and the whole line is italic.
        if (type == 1) {
            // 转发话题
            final String sourceCreator = topicBody.getSource_createrName();
            String circleName = "的" + topicBody.getSource_circleName();
            String tip = "此话题转自" + sourceCreator + circleName + "小组";
            ssb = new SpannableString(tip);
            // The clickable span starts right after the fixed prefix and covers exactly the
            // creator name. For a five-character prefix and a two-character name, it covers
            // offsets 5 to 7.
            ssb.setSpan(
                    new ClickableSpan()
                    {
                        @Override
                        public void onClick(View widget) {

                            openUserProfile(topicBody.getSource_createrId());

                        }

                    },
                    "此话题转自".length(), "此话题转自".length() + sourceCreator.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ssb.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#FF0066CC")),
                    "此话题转自".length(), "此话题转自".length() + sourceCreator.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(
                    new StyleSpan(Typeface.ITALIC), 0, tip.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (type == 2) {
            // 转发笔记
            final String creator = topicBody.getSource_createrName();
            // Type 2 is the same layout as type 1, but the suffix names the creator's notes
            // instead of a group.
            String circleName = "的笔记";
            String tip = "此话题转自" + creator + circleName;
            ssb = new SpannableString(tip);
            ssb.setSpan(
                    new ClickableSpan()
                       {
                        @Override
                        public void onClick(View widget) {

                            openUserProfile(topicBody.getSource_createrId());

                        }

                    },
                    "此话题转自".length(), "此话题转自".length() + creator.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ssb.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#FF0066CC")),
                    "此话题转自".length(), "此话题转自".length() + creator.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(
                    new StyleSpan(Typeface.ITALIC), 0, tip.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // 转自专题
        else if (type == 3 || type == 4 || type == 5 || type == 6) {
            // Types 3 to 6 take their title from the first attachment's subject. Category 0 uses
            // the subject title, category 1 the chapter title, and any other category leaves the
            // tip hidden.
            Attachment att = null;
            if (topicBody.getAttachment() != null && !topicBody.getAttachment().isEmpty()) {
                att = topicBody.getAttachment().get(0);
            }
            if (att != null && att.getAtt_subject() != null) {
                final AttSubject subject = att.getAtt_subject();
                String title = null;
                if (subject.getCategory() == 0) {
                    title = subject.getSubjectTitle();
                } else if (subject.getCategory() == 1) {
                    title = subject.getChapterTitle();
                }
                // This tip is plain text with no spans.
                if (title != null) {
                    String tip = "此话题转自专题\"" + title + "\"";
                    ssb = new SpannableString(tip);
                }
            }
        }
        // 转自视频
        else if (type == 11){
        	//获取视频所属用户id
        	Attachment att = null;
        	if (topicBody.getAttachment() != null && !topicBody.getAttachment().isEmpty()) {
        		att = topicBody.getAttachment().get(0);
        	}
        	if (att != null && att.getAtt_resource() != null) {
        		AttResource attResource = att.getAtt_resource();
        		final String currentUserId = AccountManager.getInstance(context).getCurrentUser().getId();
	            if(!StringUtils.isEmpty(attResource.getCreatorId())) {
	          	     final String videoCreatorId = attResource.getCreatorId();
	          	        new Thread(new Runnable() {
							@Override
							public void run() {
							}
						}).start();
	            }
        	}
        } else if (type == 18) {
            // Type 18 shows the cloud-disk author from the first attachment. Tapping the name
            // opens the profile for the body's source creator id.
            Attachment att = null;
            if (topicBody.getAttachment() != null && !topicBody.getAttachment().isEmpty()) {
                att = topicBody.getAttachment().get(0);
            }
            if (att != null && att.getAtt_clouddisk() != null) {
                final String creator = att.getAtt_clouddisk().getAuthor();
                String circleName = "的云盘";
                String tip = "此话题转自" + creator + circleName;
                ssb = new SpannableString(tip);
                ssb.setSpan(
                        new ClickableSpan()
                        {
                            @Override
                            public void onClick(View widget) {
                                openUserProfile(topicBody.getSource_createrId());
                            }

                        },
                        "此话题转自".length(), "此话题转自".length() + creator.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ssb.setSpan(
                        new ForegroundColorSpan(Color.parseColor("#FF0066CC")),
                        "此话题转自".length(), "此话题转自".length() + creator.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.setSpan(
                        new StyleSpan(Typeface.ITALIC), 0, tip.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else if (type == 17) {
        	// Type 17 shows the course name from the first attachment in book-title brackets, as
        	// plain text. With no course attachment, no tip is shown.
        	Attachment att = null;
            if (topicBody.getAttachment() != null && !topicBody.getAttachment().isEmpty()) {
                att = topicBody.getAttachment().get(0);
            }
            String courseName = null;
            if (att != null && att.getAtt_course() != null) {
                courseName = att.getAtt_course().getCourseName();
            }
            if (courseName != null) {
                ssb = new SpannableString("此话题转自课程《"+courseName+"》");
            }
        }
        if (ssb != null) {
        	forwardTipView.setText(ssb);
        	// LinkMovementMethod makes the clickable name spans in the tip respond to taps.
        	forwardTipView.setMovementMethod(new LinkMovementMethod());
        	forwardTipView.setVisibility(View.VISIBLE);
        } else {
        	forwardTipView.setVisibility(View.GONE);
        }
        // 附件
        setAttachment(topic);
        
		// Called last, with a RewardUserInfo that must be non-null and hold a non-null list.
		setRewardText(rewardUserInfo);
	}
	
	/**
	 * Fills the reward list line with at most three names followed by a blue count. For the names
	 * A, B, C and D with a count of 4, the text is "A,B,C等4人打赏".
	 */
	private void setRewardText(RewardUserInfo rewardUserInfo) {
		rewardCount = rewardUserInfo.getRewardCount();
		List<RewardListUserBean> rewardList = rewardUserInfo.getRewardLists();
		int rewardLists = rewardList.size();
		String countText = rewardCount + "人打赏";
		StringBuilder sb = new StringBuilder();
		// An empty list hides the line, even when the count is positive.
		if(rewardLists==0){
			rewardListView.setVisibility(View.GONE);
		}else{
			// Index 2 ends with the trailing marker. The last entry of a shorter list gets no
			// separator, and the others get a comma. For two names A and B, the text is "A,B".
			for (int i = 0; i < rewardList.size() && i < 3; i++) {
				RewardListUserBean userBean = rewardList.get(i);
				if (i == 2) {
					sb.append(userBean.getName() + "等");
				} else if (i==rewardList.size()-1) {
					sb.append(userBean.getName());
				} else {
					sb.append(userBean.getName() + ",");
				}
			}
			
			// The start is recorded before the count is appended, so the colour span covers only
			// the count text.
			int start = sb.length();
			sb.append(countText);

			SpannableString colorSb = new SpannableString(sb);
			int end = start + countText.length();
			colorSb.setSpan(new ForegroundColorSpan(Color.parseColor("#0066CC")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			rewardListView.setText(colorSb);
			// Shown only when rewards are enabled in AppConfig.
			rewardListView.setVisibility(AppConfig.showReward ? View.VISIBLE : View.GONE);
		}
	}
	
	public void clearState() {
	}

	/**
	 * Copies the text into a builder and colours every range that TextLinkUtils reports. Turning
	 * these ranges into clickable links happens separately in SpanUtils.addLinks.
	 */
	private SpannableStringBuilder buildHighlightedText(String text) {
        SparseIntArray links = TextLinkUtils.findLinkRanges(text);

        // 解析关键字进行高亮显示
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        ssb.setSpan(null, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (links != null && links.size() > 0) {
            for (int i = 0, len = links.size(); i < len; i++) {
                int start = links.keyAt(i);
                int end = links.get(start);

                // Each key in the sparse array is a range start and its value is the matching end.
                ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0066CC")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return ssb;
    }

    /**
     * The click listener is attached before loading starts, so a tap works even while the
     * placeholder is still showing.
     */
    private void loadImage(int offset, ImageView imageView, String url) {
        // 监听图片点击事件
        imageView.setOnClickListener(new ImageClickListener(offset));

        // ic_default_image is the placeholder while the image loads or after loading fails.
        AvatarLoader.loadImage(context, imageView, url, 0, R.drawable.ic_default_image);
    }

    /**
     * Holds the position of one thumbnail, so the viewer can open at the image that was tapped.
     */
    private class ImageClickListener implements OnClickListener {

        private int offset;

        public ImageClickListener(int offset){
            this.offset = offset;
        }

        @Override
        public void onClick(View v) {
            openImageViewer(offset, imageUrls);
        }
    }

    /**
     * Reports onMenuOpening first, then passes the start index and the whole URL list to
     * TopicImageViewerActivity inside an "args" bundle.
     */
    private void openImageViewer(final int index, ArrayList<String> images) {
		if (null != listener) {
			listener.onMenuOpening();
		}

        Bundle bundle = new Bundle();
        bundle.putInt("offset", index);
        bundle.putStringArrayList("imageUrlList", images);

        Intent intent = new Intent(context, TopicImageViewerActivity.class);
        intent.putExtra("args", bundle);
        context.startActivity(intent);
    }
    
    /*
     * 设置点赞用户
     */
    public void setPraiseUsers(final Topic topic){
    	// Does nothing when the body is null. With no praise users, the panel stays visible with
    	// empty text and no click handler.
    	final TopicBody body = topic.getTopicBody();
    	if(body != null){
    		if(body.getPraise_users() != null && !body.getPraise_users().isEmpty()){
    			praisePanel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The tap opens ShowPraiseUserActivity only when the praise count is
						// positive. It casts the context to Activity for the result request.
						if (body.getPraise_count() > 0) {
							Intent intent = new Intent();
							intent.setClass(context, ShowPraiseUserActivity.class);
							intent.putExtra("topic", topic);
							((Activity)context).startActivityForResult(intent, 100);
						}
					}
				});
        	   	List<PraiseUser> userList = body.getPraise_users();
                String praiseTextString = "";
                // Joins at most three names with 、. For the users A, B, C and D with a count of 5,
                // the text is "A、B、C 等5人赞过". For two users with a count of 2, it is "A、B 赞过".
                for(int i=0;i<userList.size() && i < 3;i++){
                	PraiseUser user = userList.get(i);
                	String name = user.getUname();
                	if(name != null){
                		// A separator follows an entry only when it is among the first two and is
                		// not the last user in the list.
                		if(i < 2 && i < userList.size() - 1){
                			praiseTextString += name + "、";
                		}
                		else{
                			praiseTextString += name;
                		}
                	}

                }
                // The trailing space belongs to the name part, so the grey span below also covers
                // it.
                praiseTextString += " ";
                SpannableString ss;
                // Up to three praises are listed in full. Above three, the total count is added to
                // the text.
                if(body.getPraise_count() <= 3){
        			ss = new SpannableString(praiseTextString + "赞过");
                }else{
                	ss = new SpannableString(praiseTextString + "等" + body.getPraise_count() + "人赞过");
                }
        		// The names are grey and everything from the end of the names onward is blue.
        		ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF666666")), 0, praiseTextString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        		ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0099FF")), praiseTextString.length(), ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                praiseUsersText.setText(ss);
                praisePanel.setVisibility(View.VISIBLE);
        	}else{
        		praiseUsersText.setText("");
        		praisePanel.setOnClickListener(null);
        		praisePanel.setVisibility(View.VISIBLE);
        	}
    	}
    }
	/**
	 * Rebuilds the attachment list from the body on every call. The container is hidden when there
	 * are no attachments.
	 */
	private void setAttachment(final Topic topic) {
		attachmentContainer.removeAllViews();

		TopicBody body = topic.getTopicBody();

		if (body.getAttachment() == null || body.getAttachment().isEmpty()) {
		    attachmentContainer.setVisibility(View.GONE);
        } else {
            List<Attachment> attachments = body.getAttachment();
            for (int i = 0, len = attachments.size(); i < len; i++) {
            	final Attachment attachment = attachments.get(i);
                final AttachmentItemView itemView = new AttachmentItemView(context);
                // A 5 dp margin on every side of each item.
                int padding = DensityUtils.dp2px(getContext(), 5);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                lp.setMargins(padding, padding, padding, padding);
                itemView.setLayoutParams(lp);
                attachmentContainer.addView(itemView);
                // For attachment type 15 whose chat course is of type 4 and carries live
                // parameters, the current stream status is queried and stored on the course. This
                // happens before setAttachment, so the card is drawn with that status.
                if(liveHelper!=null){
					if(attachment.getAttachmentType() == 15){
						AttChatCourse course= attachment.getAtt_chat_course();
						if (course.getType()==4) {
							LiveParams liveParams=course.getLiveParams();
							if (liveParams != null) {
								int status=liveHelper.queryStatus(liveParams.getStreamName());
								course.setCardStatus(status);
							}
						}
					}
				}
				// The card is bound first. The delete button and top line it exposes are hidden
				// after binding, so this topic view never offers attachment deletion.
				itemView.setAttachment(attachment, true);
                itemView.deleteButton.setVisibility(View.GONE);
                itemView.topLine.setVisibility(View.GONE);
                // Course cards that are not of type 4 hide their live-status area.
                if (itemView.attachmentView.contentView instanceof ChatCourseAttachmentView) {
                	ChatCourseAttachmentView courseView = (ChatCourseAttachmentView) itemView.attachmentView.contentView;
                	if (attachment.getAtt_chat_course().getType() != 4) {
                		courseView.hideLiveStatus();
                	}
                }
                attachmentContainer.setVisibility(View.VISIBLE);

                ViewAttachment va = (ViewAttachment)itemView.findViewById(R.id.viewAttachment);
                // A long press on the attachment content opens showAttachmentMenu anchored on that
                // item.
                va.setOnContentLongClickListener(new ViewAttachment.OnContentLongClickListener() {
                    @Override
                    public void onContentLongClick(View v) {
                    	showAttachmentMenu(itemView, attachment);
                    }
                });
            }
        }
    }
	/**
	 * 附件长按菜单
	 */
	private void showAttachmentMenu(View anchor, final Attachment attachment) {
		// Builds the menu from the stored topic. Unlike showToolbar, canTop here does not look at
		// topicFolder.
		if (topic == null) {
        	return;
        }
        if(topic.getUserAuth() != null){
	    	operationAuth = topic.getUserAuth().getOperationAuth();
	    }else{
	    	operationAuth = new OperationAuth();
	    }
        // 操作权限
        boolean canDelete = ("" + currentUser.getId()).equals("" + topic.getTopicBody().getCreaterId()) || (operationAuth != null && operationAuth.getDelete() == 1);
        boolean canTop = operationAuth != null && operationAuth.getTopSet() == 1;
        boolean canEdit = ("" + currentUser.getId()).equals("" + topic.getTopicBody().getCreaterId()) || (operationAuth != null && operationAuth.getUpdate() == 1);
        boolean canMove = operationAuth != null && operationAuth.getAddTopicToFolder() == 1;
		ToolbarPopup popupMenu = new ToolbarPopup();
		// The full menu appears only when the topic has no title, text or images and the user
		// holds all four permissions. The top flag then chooses between the top and untop labels.
		// Without every permission, only forward and report are offered.
		if (isContentEmpty() && topic.getTopicBody().getTop() == 1) {
			if(canEdit && canDelete && canTop && canMove){
				popupMenu.showToolbar(context, anchor, new String[]{forwardLabel, 
						editLabel, deleteLabel, untopLabel, moveLabel,
						reportLabel});
				popupMenu.setListener(new ToolbarPopup.ItemSelectListener() {
					@Override
					public void onItemSelected(String label) {
						handleMenuAction(label, attachment);
					}
				});
			}else{
				popupMenu.showToolbar(context, anchor, new String[]{forwardLabel, 
						reportLabel});
				popupMenu.setListener(new ToolbarPopup.ItemSelectListener() {
					@Override
					public void onItemSelected(String label) {
						handleMenuAction(label, attachment);
					}
				});
			}
		} else if (isContentEmpty() && topic.getTopicBody().getTop() == 0) {
			if(canEdit && canDelete && canTop && canMove){
				popupMenu.showToolbar(context, anchor, new String[]{forwardLabel, 
						editLabel, deleteLabel, topLabel, moveLabel, reportLabel});
				popupMenu.setListener(new ToolbarPopup.ItemSelectListener() {
					@Override
					public void onItemSelected(String label) {
						handleMenuAction(label, attachment);
					}
				});
			}else{
				popupMenu.showToolbar(context, anchor, new String[]{forwardLabel, reportLabel});
				popupMenu.setListener(new ToolbarPopup.ItemSelectListener() {
					@Override
					public void onItemSelected(String label) {
						handleMenuAction(label, attachment);
					}
				});
			}
		} else {
			// Any topic with a title, text or images offers only forwarding its attachment.
			popupMenu.showToolbar(context, anchor, new String[]{forwardLabel});
			popupMenu.setListener(new ToolbarPopup.ItemSelectListener() {
				@Override
				public void onItemSelected(String label) {
					handleMenuAction(label, attachment);
				}
			});
		}
	}
	
	/**
	 * Matches the selected label against the shared label fields. Forward is handled here, and
	 * every other action goes to the listener. An unknown label does nothing.
	 */
	private void handleMenuAction(String label, Attachment attachment) {
		if (StringUtils.isEquals(forwardLabel, label)) {
            forwardAttachment(attachment);
        } else if (StringUtils.isEquals(editLabel, label)) {
			if (listener != null) {
				listener.onEdit();
			}
		} else if (StringUtils.isEquals(deleteLabel, label)) {
			if (listener != null) {
				listener.onDelete();
			}
		} else if (StringUtils.isEquals(topLabel, label)) {
			if (listener != null) {
				listener.onTop();
			}
		} else if(StringUtils.isEquals(untopLabel, label)) {
			if (listener != null) {
				listener.onCancelTop();
			}
		} else if(StringUtils.isEquals(moveLabel, label)) {
			if (listener != null) {
				listener.onMove();
			}
		} else if(StringUtils.isEquals(reportLabel, label)) {
			if (listener != null) {
				listener.onReport();
			}
		}
	}

	/**
	 * 转发单个附件
	 */
	private void forwardAttachment(Attachment attachment) {
		// Source type 1 with the current topic and a one-element list, so only the pressed
		// attachment is forwarded.
		SourceData sourceData = new SourceData();
		sourceData.setSourceType(1);
		sourceData.setTopic(topic);
		ArrayList<Attachment> attachments = new ArrayList<Attachment>();
		attachments.add(attachment);
		ForwardHelper.forward(context, 1, sourceData, attachments);
	}

	/**
	 * 以单个附件构造话题
	 */
	private Topic buildAttachmentTopic(Topic topic, Attachment attachment) {
		Topic attachmentTopic = new Topic();
		TopicBody body = new TopicBody();
		List<Attachment> attachments = new ArrayList<Attachment>();
		attachments.add(attachment);
		body.setImg_data(topic.getContent_imgs());
		body.setText_content("");
		body.setTitle("");
		body.setType(1);
		body.setChoice(topic.getChoice());
		body.setCreate_time(topic.getCreate_time());
		body.setCreaterFacility(topic.getCreaterFacility());
		body.setCreaterName(topic.getCreaterName());
		body.setCreaterId(topic.getCreaterId());
		body.setId(topic.getId());
		body.setIsPraise(topic.getIsPraise());
		body.setIsRepost(topic.getIsRepost());
		body.setPhoto(topic.getPhoto());
		body.setPraise_count(topic.getPraise_count());
		body.setReadPersonCount(topic.getReadPersonCount());
		body.setShareUrl("");
		body.setReply_count(topic.getReply_count());
		attachmentTopic.setAttachment(attachments);
		attachmentTopic.setTopicBody(body);
		attachmentTopic.setChoice(topic.getChoice());
		attachmentTopic.setContent("");
		attachmentTopic.setContent_imgs(topic.getContent_imgs());
		attachmentTopic.setCreaterId(topic.getCreaterId());
		attachmentTopic.setCreaterName(topic.getCreaterName());
		attachmentTopic.setCreate_time(topic.getCreate_time());
		attachmentTopic.setId(topic.getId());
		attachmentTopic.setIsPraise(topic.getIsPraise());
		attachmentTopic.setPhoto(topic.getPhoto());
		attachmentTopic.setPraise_count(topic.getPraise_count());
		attachmentTopic.setReply_count(topic.getReply_count());
		attachmentTopic.setTitle("");
		attachmentTopic.setTop(topic.getTop());
		attachmentTopic.setCreaterFacility(topic.getCreaterFacility());
		attachmentTopic.setIsRepost(topic.getIsRepost());
		attachmentTopic.setType(topic.getType());
		attachmentTopic.setReadPersonCount(topic.getReadPersonCount());
		attachmentTopic.setShareUrl("");
		attachmentTopic.setGroup(topic.getGroup());
		return attachmentTopic;
	}
	
	/**
	 * 更新点赞按钮
	 */
	public void setPraiseState(int isPraise){
		// Same icon rule as bindTopic: 0 shows the un-praised icon, anything else the praised one.
		if (isPraise == 0) {
			praiseButton.setCompoundDrawablesWithIntrinsicBounds(
					getResources().getDrawable(R.drawable.ic_do_praise), null,
					null, null);
		} else {
			praiseButton.setCompoundDrawablesWithIntrinsicBounds(
					getResources().getDrawable(R.drawable.ic_do_praised), null,
					null, null);
		}
	}
    /// <summary>
    /// 获取相对时间
    /// </summary>
    /// <param name="ticks"></param>
    /// <returns></returns>
	private String formatRelativeTime(long ticks) {
        long millisecond = 60 * 1000;
        long hour = 60 * millisecond;
        long day = 24 * hour;

        long now = System.currentTimeMillis();
        long diff = now - ticks;
        String period = null;

        if (diff <= millisecond) {
            period = "刚刚";
        } else if (diff < hour) {
            long minutes = diff / millisecond;
            period = minutes + "分钟前";
        } else if (diff < day) {
            long hours = diff / hour;
            period = hours + "小时前";
        } else {
        	String nowYear = new SimpleDateFormat("yyyy").format(new Date()).toString();
        	String topicYear = new SimpleDateFormat("yyyy").format(new Date(ticks)).toString();
        	if(nowYear.equals(topicYear)){
        		period = new SimpleDateFormat("MM-dd").format(new Date(ticks)).toString();
        	}else{
        		period = new SimpleDateFormat("yyyy-MM-dd").format(new Date(ticks)).toString();
        	}
        }
		return period;
	}
	
	/**
	 * Shows month, day, hours and minutes for timestamps in the current year, and adds the year
	 * otherwise. Both years are computed in the device's default time zone.
	 */
	private String formatDateTime(long dateTime) {
		String nowYear = new SimpleDateFormat("yyyy").format(new Date()).toString();
    	String topicYear = new SimpleDateFormat("yyyy").format(new Date(dateTime)).toString();
    	String period = "";
    	if(nowYear.equals(topicYear)){
    		period = new SimpleDateFormat("MM-dd HH:mm").format(new Date(dateTime)).toString();
    	}else{
    		period = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(dateTime)).toString();
    	}
		return period;
	}


    /**
     * Expects msg.obj to be a JSON string whose "msg" field is itself a JSON string carrying
     * "name" and "uid". On success it replaces the forwarding tip with a folder tip that links to
     * that user.
     */
    public class FolderHandler extends Handler {

        public static final int MSG_FOLDER_LOADED = 0;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_FOLDER_LOADED:
                    String datas = (String)msg.obj;
                    // A null or empty payload leaves the tip as it was.
                    if (datas == null || datas.length() == 0) {
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(datas);
                        // The inner object is parsed from a string value, so "msg" must hold
                        // serialized JSON rather than a nested object.
                        JSONObject jsonObject1 = new JSONObject( jsonObject.getString("msg"));
                        final String name = jsonObject1.getString("name");
                        final String uid = jsonObject1.getString("uid");
                        // Both fields must be non-empty, otherwise the existing tip is kept.
                        if(TextUtils.isEmpty(name) || TextUtils.isEmpty(uid)){
                            return ;
                        }
                        String circleName = name;
                        String tip = "此话题转自" + circleName + "的文件夹";
                        final SpannableString ss = new SpannableString(tip);
                        // The clickable span covers only the folder owner's name, which starts
                        // after the fixed prefix. The uid is parsed to an int only at tap time.
                        ss.setSpan(
                                new ClickableSpan() {
                                    @Override
                                    public void onClick(View widget) {
                                        openUserProfile(Integer.parseInt(uid));
                                    }

                                },
                                "此话题转自".length(), "此话题转自".length() + circleName.length(),
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        ss.setSpan(
                                new ForegroundColorSpan(Color.parseColor("#FF0066CC")),
                                "此话题转自".length(), "此话题转自".length() + circleName.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ss.setSpan(
                                new StyleSpan(Typeface.ITALIC), 0, tip.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        forwardTipView.setText(ss);
                        forwardTipView.setMovementMethod(new LinkMovementMethod());
                        forwardTipView.setVisibility(VISIBLE);

                    } catch (JSONException e) {
                        // A missing key or malformed JSON ends here and the forwarding tip is left
                        // unchanged.
                        e.printStackTrace();
                    }

                    break;
            }
        }
    }

	/// <summary>
	/// 话题内容是否为空，即标题、正文和图片均为空
	/// </summary>
	public boolean isContentEmpty() {
		// Used by showAttachmentMenu to decide how many entries to offer.
		boolean isEmpty = true;
		boolean isTitleEmpty = StringUtils.isEmpty(topic.getTopicBody()
				.getTitle());
		boolean isContentEmpty = StringUtils.isEmpty(topic.getTopicBody()
				.getText_content());
		// topic and its body must be non-null; a null img_data counts as no images.
		boolean isImageEmpty = topic.getTopicBody().getImg_data() == null || topic.getTopicBody().getImg_data().size() == 0;
		isEmpty = isTitleEmpty && isContentEmpty && isImageEmpty;
		return isEmpty;
	}
	 /**
	  * The uid goes into the intent as a string, because LoginInfoActivity reads the "uid" extra
	  * in that form.
	  */
	 private void openUserProfile(int uid) {
	    	Intent intent = new Intent(context, LoginInfoActivity.class);
	    	intent.putExtra("uid", ""+uid);
	        context.startActivity(intent);
	    }
	/**
	 * The flag passed as isLongClick is true when the current user created the topic or holds the
	 * update permission. It is false before any bind has set operationAuth.
	 */
	@Override
	public void onClick(View v) {
		int i = v.getId();
		boolean isLongClick = false;
		// All three must be set, so a click before bindTopic always reports false.
		if (null != currentUser && null != topic && null != operationAuth) {
			if (("" + currentUser.getId()).equals("" + topic.getTopicBody().getCreaterId()) ||
					(operationAuth == null ? false : operationAuth.getUpdate() == 1)) {
				isLongClick = true;
			}
		}
		// Title and content taps both report onContentClick with the same flag.
		if (i == R.id.tvTitle) {
			if (null != listener) {
				listener.onContentClick(isLongClick);
			}

		} else if (i == R.id.tvContent) {
			if (null != listener) {
				listener.onContentClick(isLongClick);
			}

		} else if (v == rewardView) {
			// The reward views are matched by object rather than by id, unlike the title and
			// content.
			openRewardDialog();

		} else if (v == rewardListView) {
			openRewardList();

		}
	}
	/**
	 * Opens the reward user list even without a topic. The id, category, count and creator extras
	 * are added only when a topic is bound.
	 */
	private void openRewardList() {
		Intent intent=new Intent(context,RewardUserListActivity.class);
		if (topic!=null) {
			if (topic.getTopicBody()!=null) {
				intent.putExtra("id", topic.getTopicBody().getId()+"");
			}
			// Category "8" matches the category used in the post parameters that openRewardDialog
			// builds.
			intent.putExtra("category", "8");
			intent.putExtra("rewardCount", rewardCount);
			intent.putExtra("createid", topic.getCreaterId()+"");
		}
		context.startActivity(intent);
	}
	/**
	 * Requires a topic with a group. Otherwise the tap does nothing.
	 */
	private void openRewardDialog() {
		if (topic!=null && topic.getGroup()!=null) {
			
			String creatorid = AccountManager.getInstance(context).getCurrentUser().getId();
			// The ids are compared as strings, and the author is stopped with a toast before any
			// request is built.
			if (creatorid.equals(topic.getCreaterId()+"")) {//不是自己才可以打赏
				ToastUtils.showToast(context, "不能打赏自己的话题！");
				return;
			}
			String rewardTitle="";
			
			// The reward title falls back in order: title, text, image URLs, first attachment, and
			// a generic label. Each later step is used only when the earlier field is null, not
			// when it is merely empty.
			if (topic.getTitle()!=null) {
				rewardTitle=topic.getTitle();
			}else if(topic.getContent()!=null){
				rewardTitle=topic.getContent();
			}else if(topic.getContent_imgs()!=null){
				// Each image URL is followed by "&", so two URLs u1 and u2 give "u1&u2&".
				for (TopicImage topicImage:topic.getContent_imgs()) {
					rewardTitle=rewardTitle+topicImage.getImgUrl()+"&";
				}
			}else if(topic.getAttachment()!=null){
				// A red-packet attachment gets its own marker, and any other attachment gets the
				// generic reward label.
				Attachment attachment = topic.getAttachment().get(0);
				if (null != attachment.getAtt_red_packet()) {
					rewardTitle="[红包]";
				}else{
					rewardTitle="[打赏]";
				}
			}else{
				rewardTitle="[打赏]";
			}
			
			RewardUserResBean rewardUserResBean = new RewardUserResBean();
			rewardUserResBean.setAppid(1);
			rewardUserResBean.setName(topic.getGroup().getName());
			rewardUserResBean.setName2(rewardTitle);
			rewardUserResBean.setDiscription("话题打赏");
			rewardUserResBean.setStype(3);
			rewardUserResBean.setSid(topic.getGroup().getId());
			rewardUserResBean.setSid2(topic.getId()+"");
			Group group = topic.getGroup();
			// Begins a JSON object by hand with a "logo" field. Its value is the group logo or,
			// without one, the group's photo list joined with ";".
			StringBuilder sb =new StringBuilder();
			List<String> imgs=new ArrayList<String>();
			sb.append("{\"logo\":\"");
			if (group!=null) {
				if (group.getLogo()!=null) {
					imgs.add(group.getLogo());
				}else if(group.getPhotoList()!=null){
					imgs.addAll(group.getPhotoList());
				}
				for (int i =0;i<imgs.size();i++) {
					String img = imgs.get(i);
					if (i==imgs.size()-1) {
						sb.append(img);
					}else{
						sb.append(img).append(";");
					}
				}
			}
			sb.append("\",");
			// Gson output starts with "{". Dropping that character lets the bean's fields continue
			// the object opened above. For example, {"logo":"a;b", followed by {"appid":1,...}
			// becomes {"logo":"a;b","appid":1,...}.
			String js = new Gson().toJson(rewardUserResBean);
			js =js.substring(1,js.length());
			String rewadJson=sb.append(js).toString();
			// The merged JSON is URL-encoded, so it can travel as the single res form field.
			String encodeRes =URLEncoder.encode(rewadJson);
			// The form carries category 8, the topic id as sid, the encoded resource, and the
			// topic creator as inUid.
			String postParas = "category=8&sid="+topic.getId()+"&res="+encodeRes+"&inUid="+topic.getCreaterId();
			
			// The reward page is opened in the in-app web viewer as a POST with these parameters,
			// with the client tool option set to 1.
			WebViewerParams webViewerParams = new WebViewerParams();
			webViewerParams.setTitle("打赏");
			webViewerParams.setUrl("https://reward.example/mobile/api/ds/selectMoney");
			webViewerParams.setUseClientTool(1);
			webViewerParams.setMethodType(WebViewerParams.METHOD_TYPES.POST.ordinal());
			webViewerParams.setPostParas(postParas);
			Intent intent = new Intent(context, WebAppViewerActivity.class);
			intent.putExtra("webViewerParams", webViewerParams);
			context.startActivity(intent); 
			
		}
	}
}
