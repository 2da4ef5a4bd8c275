/*
 * Drives a group detail screen: it checks that a user is signed in and that a "groupInfo" Group
 * arrived in the arguments, inflates the layout, wires the header, footer and admin strip, and
 * then fetches fresh group data. Each server action (refreshing info, listing admins, joining,
 * quitting, dismissing, toggling visibility, changing the validation mode, adding an admin) puts a
 * URL in a Bundle, destroys and re-creates a loader under its own id, and handles the reply in a
 * matching callback that hides the progress view and updates the shared group and members fields.
 * Changing the group photo is a chain through onActivityResult: source menu, camera or gallery,
 * crop to a square file, then an upload task that reports progress to the header. Other screens
 * are started through the host activity's startActivityForResult, so their results reach
 * onActivityResult here only if the host passes them on. onAttach must run before onCreateView,
 * because the user and loader manager it caches are read there.
 */
package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnoren.core.util.PopupManager;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupAuth;
import com.elnoren.mobile.group.GroupCacheManager;
import com.elnoren.mobile.group.GroupMember;
import com.elnoren.mobile.group.NotifyFrom;
import com.elnoren.mobile.group.dao.GroupDao;
import com.elnoren.mobile.group.widget.GroupHead;
import com.elnoren.mobile.group.widget.GroupPhotoUploadTask;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.image.loader.ImageDisplayOptions;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.image.loader.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.fanzhou.loader.DataListLoader;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.storage.AppStorage;
import com.fanzhou.to.TData;
import com.fanzhou.to.TDataList;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Implements View.OnClickListener itself so that one onClick can dispatch the photo menu buttons,
 * the menu background and the two admin/member rows by view id.
 */
public class GroupDetailFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onAttach and used as the context for toasts, loaders and popups, and as the starter
     * of every child activity, so those results return to the host activity first.
     */
    Activity activity;
    View   containerView;
    private RelativeLayout containerLayout;
    private RelativeLayout secondaryContainer;
    private Button leftButton;
    private TextView titleView;
    private Button rightButton;

    /**
     * Camera/gallery/cancel popup, built once in initMenu and only shown or hidden afterwards by
     * showMenu.
     */
    PopupWindow menuPopup;
    private View menuView;
    View menuButtons;
    /**
     * showMenu hides the popup only while this is false; the slide-out animation's end handler
     * sets it back to false before dismissing.
     */
    boolean menuLocked;

    private Animation slideInAnimation;
    private Animation slideOutAnimation;

    /**
     * Request codes of the photo chain: capture and pick both lead to a crop launched with
     * REQUEST_CROP, whose result starts the upload.
     */
    private static final int REQUEST_CAPTURE_PHOTO = 0xff31;
    private static final int REQUEST_PICK_PHOTO = 0xff32;
    private static final int REQUEST_CROP = 0xff34;
    /**
     * Passed to cropPhoto as both outputX and outputY, so with the 1:1 aspect the cropped image is
     * 1024 by 1024.
     */
    private static final int CROP_SIZE = 1024;

    /**
     * Set by takePhoto before the camera starts and read again when the capture result returns, so
     * it must survive between those two calls.
     */
    private File cameraFile;
    /**
     * Set by cropPhoto as the crop output target; the crop result branch builds the upload path
     * from this file, not from the returned Intent.
     */
    private File cropFile;
    private static final int AVATAR_SIZE = 180;
    /**
     * Local file path of the cropped image, assigned in the crop result branch just before
     * uploadGroupPhoto hands it to the upload task.
     */
    String uploadPath;
    GroupPhotoUploadTask uploader;

    private View overlayView;
    /**
     * Flipped by toggleInvite; the header's invite button is enabled exactly when this is false.
     * No request is sent for it.
     */
    private boolean inviteDisabled;

    private TextView groupNameView;
    GroupHead groupHead;

    ViewGroupInfoHeader headerView;
    private ViewGroupInfoFooter footerView;

    private GroupMemberView adminView;

    /**
     * Becomes true after a successful join, quit or dismiss, so the host can ask isChanged whether
     * group lists need refreshing.
     */
    private boolean changed;

    /**
     * Loader ids, one per request kind, so that running requests do not replace each other.
     * LOADER_MEMBERS serves both loadAdmins and loadMembers, so whichever starts later destroys
     * the other.
     */
    private static final int LOADER_MEMBERS = 1;
    private static final int LOADER_JOIN = 2;
    private static final int LOADER_QUIT = 3;
    private static final int LOADER_EXTRA = 4;
    private static final int LOADER_DISMISS = 5;
    private static final int LOADER_GROUP_INFO = 6;
    private static final int LOADER_ADD_ADMIN = 45054;

    LoaderManager loaderManager;

    private int pageIndex;
    private int pageSize;
    View loadingView;
    private View loadingView2;
    private View reloadView;
    private Bundle arguments;
    private TextView adminCountView;
    private TextView memberCountView;

    /**
     * Current group model. Replaced whole by GroupInfoCallback and by some activity results;
     * callbacks read this field when they finish, so they act on whichever group is current then.
     */
    Group group;
    GroupAuth groupAuth = null;
    /**
     * Signed-in user cached in onAttach; onCreateView backs out when it is null, so later code
     * reads its id without a check.
     */
    private UserInfo user;

    /**
     * Admin list behind the admin strip and the admin count. Filled from the admin request,
     * replaced whole by the member request, grown by AddAdminCallback and shrunk by member-list
     * results.
     */
    private List<GroupMember> members;
    /**
     * Used both as the page size of the admin request and as the cap of the count label, which
     * shows "20+" above it.
     */
    private static final int MAX_ADMIN_DISPLAY = 20;
    private RelativeLayout adminsLayout;
    private RelativeLayout commonMemberLayout;

    public static final int ADD_MEMBER_REQUEST = 0xbffe;
    public static final int REQUEST_MEMBER_LIST = 0xbffc;

    private static final int REQUEST_GROUP_DETAIL = 0xff01;
    private static final int REQUEST_INVITE = 0xff11;

    private static final int LOADER_TOGGLE_SHOW = 7;
    // Kept distinct from the photo request codes so onActivityResult can tell them apart.
    private static final int REQUEST_ADMIN_EDIT = 0xff33;

    private static final int LOADER_VALIDATE = 8;

    /**
     * Shared image loader, used to load the picked photo before cropping and to show the cropped
     * photo in the header.
     */
    private ImageLoader2 imageLoader = ImageLoader2.getInstance();

    /**
     * Callers must put a Parcelable Group under "groupInfo" in args; without it onCreateView shows
     * a toast and backs out.
     */
    public static GroupDetailFragment newInstance(Bundle args) {
        GroupDetailFragment fragment = new GroupDetailFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Caches the loader manager and the current user here because onCreateView and initViews read
     * both.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        loaderManager = getLoaderManager();
        user = AccountManager.getInstance(this.activity).getCurrentUser();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With no container the fragment has no UI, so nothing is inflated and none of the views
        // below exist.
        if (container == null) {
            return null;
        }

        // Each failed precondition shows a toast, calls onBackPressed and returns no view, so
        // initViews and its loads never run.
        if (user == null) {
            Toast.makeText(activity, "您还没有登录", Toast.LENGTH_SHORT).show();
            activity.onBackPressed();
            return null;
        }

        arguments = getArguments();

        if (arguments == null) {
            Toast.makeText(activity, "获取小组信息失败", Toast.LENGTH_SHORT).show();
            activity.onBackPressed();
            return null;
        }

        // The passed group is only a starting point; initViews immediately requests fresh data
        // that replaces it.
        group = (Group) arguments.getParcelable("groupInfo");

        if (group == null) {
            Toast.makeText(activity, "获取小组信息失败", Toast.LENGTH_SHORT).show();
            activity.onBackPressed();
            return null;
        }

        View view = inflater.inflate(R.layout.fragment_group_detail, container, false);

        initViews(view);

        return view;
    }

    /**
     * Finds the views, wires listeners and starts the first load. Order matters: rightButton must
     * be found before updateJoinButton, the loading and reload views before loadGroupInfo, and
     * members must be created before buildAdminPreview reads it.
     */
    private void initViews(View view) {
        containerView = view.findViewById(R.id.viewContainer);

        slideInAnimation = AnimationUtils.loadAnimation(activity, R.anim.slide_in_bottom);
        slideOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.slide_out_bottom);

        leftButton = (Button) view.findViewById(R.id.btnLeft);
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });

        titleView = (TextView) view.findViewById(R.id.tvTitle);
        titleView.setText("小组信息");

        rightButton = (Button) view.findViewById(R.id.btnRight);
        rightButton.setTextSize(14);
        // Uses the auth carried by the passed group; GroupInfoCallback calls this again once fresh
        // data has arrived.
        updateJoinButton();

        containerLayout = (RelativeLayout) view.findViewById(R.id.rlContainer);

        loadingView = view.findViewById(R.id.viewLoading);
        loadingView2 = view.findViewById(R.id.viewLoading2);
        reloadView = view.findViewById(R.id.viewReload);

        // Builds the photo source popup now so that the admin strip's add cell can show it later.
        initMenu();

        headerView = initHeader(view);
        footerView = initFooter(view);

        adminView = (GroupMemberView) view.findViewById(R.id.adminView);
        // The add cell opens the photo source menu, any other cell opens the admin settings
        // screen, and the last cell does nothing.
        adminView.setOnViewdClickListener(new OnMemberViewsClickListener() {

            @Override
            public void onLastViewClick(View v) {
            }

            @Override
            public void onAddViewClick(View v) {
                showMenu(true);
            }

            @Override
            public void onViewClick(View v, int index) {
                openAdminSettings();
            }
        });
        adminCountView = (TextView) view.findViewById(R.id.tvGroupAdminCount);
        memberCountView = (TextView) view.findViewById(R.id.tvGroupMemberCount);
        adminsLayout = (RelativeLayout) view.findViewById(R.id.rlAdmins);
        commonMemberLayout = (RelativeLayout) view.findViewById(R.id.rlCommonMember);

        adminsLayout.setOnClickListener(this);
        commonMemberLayout.setOnClickListener(this);

        // At this point members is empty, so the first preview is a single null cell for the
        // creator and a null array for anyone else.
        members = new ArrayList<GroupMember>();
        adminView.setMembers(buildAdminPreview());

        loadGroupInfo();
    }

    /**
     * Packs the group and the caller's from code into an "args" bundle; the member screen result
     * comes back under requestCode.
     */
    final void openMemberList(int from, int requestCode) {
        Intent intent = new Intent(activity, GroupMemberActivity.class);
        Bundle args = new Bundle();
        args.putParcelable("groupInfo", group);
        args.putInt("intent_from", from);
        intent.putExtra("args", args);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Picks the right button from the group's auth and join status. No auth hides it. The join
     * check comes first, so status_join 0 with both join and quit equal to 1 shows the join label.
     * When status_join is 0 and quit is 1, the label is the dismiss text if dismiss is 1 and the
     * quit text otherwise, and a click calls quitGroup in both cases.
     */
    private void updateJoinButton() {
        groupAuth = group.getGroupAuth();

        if (groupAuth == null) {
            rightButton.setVisibility(View.GONE);
        } else if(group.getStatus_join()!=1&&groupAuth.getJoin() == 1){
        	rightButton.setText("加入");
        	rightButton.setTextColor(Color.parseColor("#FF0099FF"));
        	rightButton.setVisibility(View.VISIBLE);
        	rightButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					joinGroup();
					
				}
			});
        } else if (group.getStatus_join() == 0&&groupAuth.getQuit() == 1) {
        	if(groupAuth!=null&&groupAuth.getDismiss() == 1){
        		rightButton.setText("解散");
        	}else{
        		rightButton.setText("退出");
        	}
            
            rightButton.setTextColor(Color.parseColor("#FF999999"));
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					quitGroup();
				}
			});
            rightButton.setVisibility(View.GONE);
        } else {
            rightButton.setVisibility(View.GONE);
        }
    }

    /**
     * Destroying first makes initLoader create a new loader with the new URL instead of handing
     * back the old one and its cached result. Hides any reload prompt and shows the secondary
     * spinner until GroupInfoCallback hides it.
     */
    final void loadGroupInfo() {
        loaderManager.destroyLoader(LOADER_GROUP_INFO);
        reloadView.setVisibility(View.GONE);
        reloadView.setOnClickListener(null);
        loadingView2.setVisibility(View.VISIBLE);
        Bundle args = new Bundle();
        // The trailing 256 and the group, board and user ids are passed to ApiUrls as they stand;
        // the URL is built there.
        String url = ApiUrls.getGroupInfoUrl(group.getId(), group.getBbsid(), user.getId(), 256);
        args.putString("url", url);
        loaderManager.initLoader(LOADER_GROUP_INFO, args, new GroupInfoCallback());
    }

    /**
     * Requests the first page of up to MAX_ADMIN_DISPLAY entries; AdminListCallback then keeps
     * only the entries collectAdmins accepts.
     */
    private void loadAdmins() {
        loaderManager.destroyLoader(LOADER_MEMBERS);
        String url = ApiUrls.getGroupAdminListUrl(group.getId(), "", user.getId(), 1, 1, MAX_ADMIN_DISPLAY);
        Bundle args = new Bundle();
        args.putString("url", url);
        loaderManager.initLoader(LOADER_MEMBERS, args, new AdminListCallback());
    }

    /**
     * Appends entries whose manager value is 1 or 5 and leaves members as it was otherwise; it
     * does not clear the list, so the caller clears first. Example: manager values 1, 0, 5 add two
     * entries.
     */
    private void collectAdmins(List<GroupMember> mems) {
        for (int i = 0; i < mems.size(); i++) {
            if (mems.get(i).getManager() == 1 || mems.get(i).getManager() == 5) {
                members.add(mems.get(i));
            }
        }
    }

    /**
     * Example: 25 admins shows "20+", 3 shows "3". AddAdminCallback can push the list past 20,
     * which also switches to the capped label.
     */
    private void updateAdminCount(int count) {
        if (count > MAX_ADMIN_DISPLAY) {
            adminCountView.setText(MAX_ADMIN_DISPLAY + "+");
        } else {
            adminCountView.setText("" + count);
        }
    }

    public Group getGroup() {
        return group;
    }

    /**
     * Requests the first 40 members; MemberListCallback stores every returned member in members,
     * not only admins.
     */
    private void loadMembers() {
        loaderManager.destroyLoader(LOADER_MEMBERS);

        String url = ApiUrls.getGroupMemberListUrl(group.getId(), user.getId(), 1, 40);
        Bundle args = new Bundle();
        args.putString("url", url);
        loaderManager.initLoader(LOADER_MEMBERS, args, new MemberListCallback());
    }

    /**
     * Shows the blocking progress view and disables the right button so it cannot be tapped twice;
     * JoinGroupCallback restores both.
     */
    final void joinGroup() {
        loaderManager.destroyLoader(LOADER_JOIN);
        loadingView.setVisibility(View.VISIBLE);
        rightButton.setEnabled(false);
        Bundle args = new Bundle();
        String url = ApiUrls.getJoinGroupUrl(ApiUrls.getUid(getActivity()), group.getId());
        args.putString("url", url);
        loaderManager.initLoader(LOADER_JOIN, args, new JoinGroupCallback());
    }

    /**
     * Same pattern as joinGroup, answered by QuitGroupCallback, which also closes the screen on
     * success.
     */
    final void quitGroup() {
        loaderManager.destroyLoader(LOADER_QUIT);
        loadingView.setVisibility(View.VISIBLE);
        rightButton.setEnabled(false);
        Bundle args = new Bundle();
        String url = ApiUrls.getQuitGroupUrl(user.getId(), group.getId());
        args.putString("url", url);
        loaderManager.initLoader(LOADER_QUIT, args, new QuitGroupCallback());
    }

    final void dismissGroup() {
        loaderManager.destroyLoader(LOADER_DISMISS);
        loadingView.setVisibility(View.VISIBLE);
        rightButton.setEnabled(false);
        Bundle args = new Bundle();
        String url = ApiUrls.getDismissGroupUrl(user.getId(), group.getId());
        args.putString("url", url);
        loaderManager.initLoader(LOADER_DISMISS, args, new DismissGroupCallback());
    }

    /**
     * Builds at most four cells for the admin strip, with a null entry as the extra cell shown
     * only to the creator, who is found by comparing the current user id to the group's creator
     * id. Examples: no admins gives [null] for the creator and a null array for others; two admins
     * give [a, b, null] or [a, b]; six admins give [a, b, c, null] or [a, b, c, d].
     */
    private GroupMember[] buildAdminPreview() {
        GroupMember[] groupMembers;
        boolean isCreator = AccountManager.getInstance(activity).getCurrentUserId().equals(group.getCreaterId());

        // A null members list is treated like an empty one, so this can run before any load has
        // finished.
        if (members == null || members.isEmpty()) {
            groupMembers = isCreator ? new GroupMember[]{null} : null;

        } else {
            if (members.size() < 4) {
                if (isCreator) {
                    groupMembers = new GroupMember[members.size() + 1];
                    for (int i = 0; i < members.size(); i++) {
                        groupMembers[i] = members.get(i);
                    }
                    groupMembers[members.size()] = null;

                } else {
                    groupMembers = new GroupMember[members.size()];
                    for (int i = 0; i < members.size(); i++) {
                        groupMembers[i] = members.get(i);
                    }
                }
            } else {
                // With four or more admins the array stays at four, so for the creator the null
                // cell takes the fourth admin's place.
                groupMembers = new GroupMember[4];
                for (int i = 0; i < 4; i++) {
                    groupMembers[i] = members.get(i);
                }

                if (isCreator) {
                    groupMembers[3] = null;
                } else {
                    groupMembers[3] = members.get(3);
                }
            }
        }


        return groupMembers;
    }

    /**
     * Wires header callbacks: tapping the name disables confirm and enables cancel, an edited name
     * reverses that, and invite opens the member chooser. Avatar, barcode, confirm and cancel do
     * nothing here.
     */
    private ViewGroupInfoHeader initHeader(View view) {
        ViewGroupInfoHeader header = (ViewGroupInfoHeader) view.findViewById(R.id.topContent);
        header.setGroupInfoHeaderListener(new ViewGroupInfoHeader.GroupInfoHeaderListener() {

            @Override
            public void onAvatarClick(View avatarView) {
            }

            @Override
            public void onGroupNameClick() {
                headerView.setBtnConfirmEnableState(false);
                headerView.setBtnCancelEnableState(true);
            }

            @Override
            public void onBtnConfirmedClick() {
            }

            @Override
            public void onBtnCancelClick() {
            }


            @Override
            public void onGroupNameChanged() {
                headerView.setBtnConfirmEnableState(true);
                headerView.setBtnCancelEnableState(false);
            }

            @Override
            public void onBarcodeClick() {
            }

            @Override
            public void onInviteClick() {
                // The from code 44020 is passed as it stands; the chosen result returns under
                // REQUEST_INVITE with an updated group.
                Intent intent = new Intent(activity, ChooseMemberActivity.class);
                Bundle args = new Bundle();
                args.putParcelable("groupInfo", group);
                args.putInt("intent_from", 44020);
                intent.putExtra("args", args);
                activity.startActivityForResult(intent, REQUEST_INVITE);
            }
        });

        return header;
    }

    /**
     * Changes only local state and the header button; nothing is sent to the server.
     */
    public void toggleInvite() {
        inviteDisabled = !inviteDisabled;
        headerView.setBtnInvitEnableState(!inviteDisabled);
    }

    /**
     * Sets the footer's quit button from the current group and routes quit, invite toggle,
     * visibility toggle and auth selection to this fragment.
     */
    private ViewGroupInfoFooter initFooter(View view) {
        ViewGroupInfoFooter footer = (ViewGroupInfoFooter) view.findViewById(R.id.footerView);
        footer.setQuitGroupBtnState(group);
        footer.setGroupInfoFooterListener(new ViewGroupInfoFooter.GroupInfoFooterListener() {

            @Override
            public void onQuitGroup() {
                quitGroup();

            }

            @Override
            public void onToggleInvitationSetting() {
                toggleInvite();
            }

            @Override
            public void onToggleShowSetting() {
                synchronized (this) {
                    // Sends the opposite of the current visibility: isShow 1 requests 0, anything
                    // else requests 1. The local value changes only after ToggleShowCallback sees
                    // success.
                    setPublicState(group.getIsShow() == 1 ? 0 : 1);
                }
            }

            @Override
            public void onSetAuth() {
                showAuthSelector();
            }
        });

        return footer;
    }

    /**
     * Each branch matches one child screen or one step of the photo chain; only the branches that
     * check RESULT_OK ignore a cancelled result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Takes over the group returned by the detail screen and refreshes the header and the name
        // view, if one exists; a missing bundle or group leaves everything unchanged.
        if (requestCode == REQUEST_GROUP_DETAIL && data != null) {
            Bundle args = data.getBundleExtra("args");

            if (args == null) {
                return;
            }

            Group gi = (Group) args.getParcelable("groupInfo");

            if (gi == null) {
                return;
            }

            group = gi;
            headerView.setData(group);

            if (groupNameView != null) {
                groupNameView.setText(group.getName());
            }

        } else if (requestCode == REQUEST_INVITE) {
            if (data != null) {
                Bundle args = data.getBundleExtra("args");
                Group gi = null;
                if (args != null) {
                    gi = args.getParcelable("groupInfo");
                }

                if (gi == null) {
                    ToastUtils.showText(activity, "邀请失败了");
                    return;
                }

                group = gi;
                headerView.setData(group);
                footerView.setDataChanged(true);
                footerView.updateViews();
            }
        } else if (requestCode == REQUEST_ADMIN_EDIT && resultCode == Activity.RESULT_OK) {
            // Admin settings may have added or removed admins, so the whole admin list is fetched
            // again.
            loadAdmins();

        } else if (requestCode == ADD_MEMBER_REQUEST && resultCode == Activity.RESULT_OK) {
            // The chosen member becomes an admin only if canAddAdmin passes; addAdmin checks that
            // first.
            GroupMember member = data.getParcelableExtra("addMember");
            addAdmin(member);

        } else if (requestCode == REQUEST_MEMBER_LIST && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Bundle args = data.getBundleExtra("args");
                // Falls back to the current count when the member screen sent none, so an absent
                // key changes nothing.
                int count = args.getInt("member_count", group.getMem_count());
                List<GroupMember> delMembers = (List<GroupMember>) args.getSerializable("delMembers");

                if (count != group.getMem_count()) {
                    group.setMem_count(count);
                    memberCountView.setText(count + "");
                }

                boolean changed = false;

                if (delMembers != null && !delMembers.isEmpty()) {

                    // Removes the first admin whose uid matches each deleted member. Example:
                    // members A, B, C and deleted B leave A, C, and the count label shows 2.
                    for (int i = 0; i < delMembers.size(); i++) {
                        for (int j = 0; j < members.size(); j++) {
                            if (delMembers.get(i).getUid().equals(members.get(j).getUid())) {
                                members.remove(j);
                                changed = true;
                                break;
                            }
                        }
                    }

                }

                // The preview and count are rebuilt only when at least one admin was removed.
                if (changed) {
                    GroupMember[] adv = buildAdminPreview();
                    adminView.setMembers(adv);
                    updateAdminCount(members.size());
                }
            }
        } else if (requestCode == REQUEST_CAPTURE_PHOTO) {
            // The camera wrote straight to cameraFile, so its file URI goes to the crop step; no
            // file means nothing further happens.
            if (cameraFile != null && cameraFile.exists()) {
                cropPhoto(Uri.fromFile(cameraFile).toString(), CROP_SIZE, REQUEST_CROP);
            }
        } else if (requestCode == REQUEST_PICK_PHOTO && data != null) {
            Uri uri = data.getData();

            if (uri != null) {
                // Loads the picked image without memory or disk cache and starts the crop only
                // when loading completes, with the loaded image URI; a failure or cancel ends the
                // chain silently.
                ImageDisplayOptions options = new ImageDisplayOptions.ImageDisplayOptionsBuilder()
                        .cacheInMemory(false)
                        .cacheOnDisk(false)
                        .build();
                imageLoader.displayImage(uri.toString(), options, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        cropPhoto(imageUri, CROP_SIZE, REQUEST_CROP);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }

                });
            }
        } else if (requestCode == REQUEST_CROP && data != null) {
            Uri uri = Uri.fromFile(cropFile);

            if (uri != null) {
                String path = uri.toString();

                if (path.startsWith("content://")) {
                    Cursor cursor;
                    String[] proj = {MediaStore.Images.Media.DATA};

                    cursor = activity.getContentResolver().query( Uri.parse(path), proj, null, null, null);

                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            int column_index = cursor.getColumnIndexOrThrow(proj[0]);
                            cursor.moveToFirst();
                            path   = cursor.getString(column_index);
                        }
                    }
                } else if (path.startsWith("file://")) {
                    path = path.substring("file://".length());
                }

                // A null or blank path shows the upload error toast and stops before any preview
                // or upload.
                if (path != null && !path.trim().equals("")) {
                    uploadPath = path;
                } else {
                	ToastUtils.showText(activity,activity.getString(R.string.message_upload_group_photo_error));
                    return;
                }

                // The header preview loads on its own while the upload starts right after, so the
                // upload does not wait for the preview.
                imageLoader.loadImage(Uri.fromFile(new File(uploadPath)).toString(), new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        headerView.setAvatar(imageUri);

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }

                });

                uploadGroupPhoto();
            }
        }
    }

    /**
     * Creates a new upload task for each photo. Progress goes to the header; on finish progress
     * resets to 0 and a success toast appears only when resultCode is 1 and a result exists,
     * otherwise the error toast.
     */
    private void uploadGroupPhoto() {
        uploader = new GroupPhotoUploadTask(activity);
        uploader.setOnTaskFinishListener(new OnTaskFinishListener<String[]>() {

            @Override
            public void onPreExecuteTask() {

            }

            @Override
            public void onProgressUpdate(int percent) {
                headerView.setUploadProgress(percent);
            }

            @Override
            public void onCancelTask() {

            }

			@Override
			public void onPostExecuteTask(Object result,int resultCode, String message) {
				headerView.setUploadProgress(0);
                if (resultCode == 1 && result != null) {
                    // Toasts are skipped when activity is null.
                    if (activity != null) {
                    	ToastUtils.showText(activity,activity.getString(R.string.message_upload_group_photo_success));
                    }
                } else {
                    if (activity != null) {
                    	ToastUtils.showText(activity,activity.getString(R.string.message_upload_group_photo_error));
                    }
                }

            }

            @Override
            public void onTaskStarted() {

            }

            @Override
            public void onCanceled() {

            }


        });

        String uid = AccountManager.getInstance(activity).getCurrentUser().getId();
        // The task gets a two-element array: the upload URL for this user and group first, then
        // the local file path.
        uploader.start(new String[]{ApiUrls.getUploadGroupLogoUrl(uid, group.getId()), uploadPath});

    }


    /**
     * Handles the join request. onCreateLoader builds a loader only for LOADER_JOIN and returns
     * null for any other id.
     */
    private class JoinGroupCallback implements LoaderManager.LoaderCallbacks<TData<String>> {

        @Override
        public Loader<TData<String>> onCreateLoader(int id, Bundle args) {
            if (id == LOADER_JOIN) {
                return new DepDataLoader<String>(getActivity(), args, String.class, false);
            }

            return null;
        }

        @Override
        public void onLoadFinished(Loader<TData<String>> tDataLoader, TData<String> result) {
            handleResult(tDataLoader, result);
        }

        @Override
        public void onLoaderReset(Loader<TData<String>> tDataLoader) {

        }

        public void handleResult(Loader<TData<String>> loader, TData<String> result) {
            // Destroyed at once so the next joinGroup starts a fresh request instead of receiving
            // this result again.
            loaderManager.destroyLoader(LOADER_JOIN);
            loadingView.setVisibility(View.GONE);
            rightButton.setEnabled(true);

            // On success the local model is marked joined with one more member, added to the group
            // cache with a notification, and the screen is closed; on failure the server's error
            // message, or a fallback text, is shown.
            if (result.getResult() == 1) {
                changed = true;
                group.setStatus_join(1);
                group.setMem_count(group.getMem_count() + 1);
                Toast.makeText(activity, result.getMsg(), Toast.LENGTH_SHORT).show();
                GroupCacheManager.getInstance().addGroup(group);
                GroupCacheManager.getInstance().notifyGroupAdded(group);
                activity.onBackPressed();
            } else {
                String msg = result.getErrorMsg();

                if (StringUtils.isEmpty(msg)) {
                    msg = "加入失败了";
                }

                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Handles the quit request; a success closes the host activity with RESULT_OK and "isQuit" set
     * to true in the returned "args" bundle.
     */
    private class QuitGroupCallback implements LoaderManager.LoaderCallbacks<TData<String>> {

        @Override
        public Loader<TData<String>> onCreateLoader(int id, Bundle args) {
            if (id == LOADER_QUIT) {
                return new DepDataLoader<String>(activity, args, String.class, false);
            } else {
                return null;
            }
        }

        @Override
        public void onLoadFinished(Loader<TData<String>> tDataLoader, TData<String> result) {
            handleResult(tDataLoader, result);
        }

        @Override
        public void onLoaderReset(Loader<TData<String>> tDataLoader) {

        }

        public void handleResult(Loader<TData<String>> loader, TData<String> result) {
            loaderManager.destroyLoader(LOADER_QUIT);
            loadingView.setVisibility(View.GONE);
            rightButton.setEnabled(true);

            if (result.getResult() == 1) {
                // Removes the group from the local database, keyed by the board id, after
                // notifying group list listeners, then lowers the member count by one.
                changed = true;
                GroupCacheManager.getInstance().notifyGroupListChanged();

                GroupDao dao = GroupDao.getInstance(getActivity(), ApiUrls.getUid(getActivity()));
                dao.deleteGroup(group.getBbsid());
                group.setStatus_join(0);
                group.setMem_count(group.getMem_count()-1);
                ToastUtils.showText(activity,result.getMsg());
                Intent intent = new Intent();
                Bundle args = new Bundle();
                args.putBoolean("isQuit", true);
                intent.putExtra("args", args);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            } else {
                String msg = result.getErrorMsg();

                if (StringUtils.isEmpty(msg)) {
                    msg = activity.getString(R.string.message_quit_group_error);
                }

                ToastUtils.showText(activity,msg);
            }
        }
    }

    /**
     * Handles the dismiss request with the same shape as QuitGroupCallback: local delete, list
     * notification, "isQuit" result and finish on success.
     */
    private class DismissGroupCallback implements LoaderManager.LoaderCallbacks<TData<String>> {

        @Override
        public Loader<TData<String>> onCreateLoader(int id, Bundle args) {
            if (id == LOADER_DISMISS) {
                return new DepDataLoader<String>(activity, args, String.class, false);
            } else {
                return null;
            }
        }

        @Override
        public void onLoadFinished(Loader<TData<String>> tDataLoader, TData<String> result) {
            handleResult(tDataLoader, result);
        }

        @Override
        public void onLoaderReset(Loader<TData<String>> tDataLoader) {

        }

        public void handleResult(Loader<TData<String>> loader, TData<String> result) {
            loaderManager.destroyLoader(LOADER_DISMISS);
            loadingView.setVisibility(View.GONE);
            rightButton.setEnabled(true);

            if (result.getResult() == 1) {
                changed = true;
                GroupCacheManager.getInstance().notifyGroupListChanged();

                GroupDao dao = GroupDao.getInstance(getActivity(), ApiUrls.getUid(getActivity()));
                dao.deleteGroup(group.getBbsid());

                group.setStatus_join(1);
                group.setMem_count(group.getMem_count()-1);
                ToastUtils.showText(activity,result.getMsg());
                Intent intent = new Intent();
                Bundle args = new Bundle();
                args.putBoolean("isQuit", true);
                intent.putExtra("args", args);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            } else {
                String msg = result.getErrorMsg();

                if (StringUtils.isEmpty(msg)) {
                    msg = activity.getString(R.string.message_dismiss_group_error);
                }

                ToastUtils.showText(activity,msg);
            }
        }
    }

    /**
     * Handles the member list request: on success members is replaced by the whole returned page,
     * not filtered to admins.
     */
    private class MemberListCallback implements LoaderManager.LoaderCallbacks<TDataList<GroupMember>> {

        @Override
        public Loader<TDataList<GroupMember>> onCreateLoader(int id, Bundle args) {
            if (id == LOADER_MEMBERS) {
                return new DataListLoader<GroupMember>(activity, args,
                        GroupMember.class, false);
            }

            return null;
        }

        @Override
        public void onLoadFinished(Loader<TDataList<GroupMember>> tDataListLoader,
                                   TDataList<GroupMember> result) {
            handleResult(tDataListLoader, result);
        }

        @Override
        public void onLoaderReset(Loader<TDataList<GroupMember>> tDataListLoader) {

        }

        /**
         * Clears before adding so that repeated loads never duplicate entries; an empty page
         * leaves an empty list and a preview with no admins.
         */
        public void handleResult(Loader<TDataList<GroupMember>> loader, TDataList<GroupMember> result) {
            loaderManager.destroyLoader(LOADER_MEMBERS);

            if (result.getResult() == 1) {
                members.clear();

                if (!result.getData().getList().isEmpty()) {
                    members.addAll(result.getData().getList());
                }

                GroupMember[] adv = buildAdminPreview();
                adminView.setMembers(adv);
                updateAdminCount(members.size());
            } else {
                String msg = result.getErrorMsg();

                if (StringUtils.isEmpty(msg)) {
                    msg = activity.getString(R.string.exception_data_get_error);
                }
                ToastUtils.showText(activity,msg);
            }
        }
    }

    /**
     * Handles the admin list request: clears members, keeps only entries accepted by
     * collectAdmins, then rebuilds the preview and the count.
     */
    private class AdminListCallback implements LoaderManager.LoaderCallbacks<TDataList<GroupMember>> {

        @Override
        public Loader<TDataList<GroupMember>> onCreateLoader(int id, Bundle args) {
            if (id == LOADER_MEMBERS) {
                return new DataListLoader<GroupMember>(activity, args, GroupMember.class, false);
            }

            return null;
        }

        @Override
        public void onLoadFinished(Loader<TDataList<GroupMember>> tDataListLoader,
                                   TDataList<GroupMember> result) {
            handleResult(tDataListLoader, result);
        }

        @Override
        public void onLoaderReset(Loader<TDataList<GroupMember>> tDataListLoader) {

        }

        public void handleResult(Loader<TDataList<GroupMember>> loader, TDataList<GroupMember> result) {
            loaderManager.destroyLoader(LOADER_MEMBERS);

            if (result.getResult() == 1) {
                members.clear();

                if (!result.getData().getList().isEmpty()) {
                    collectAdmins(result.getData().getList());
                }

                GroupMember[] adv = buildAdminPreview();
                adminView.setMembers(adv);
                updateAdminCount(members.size());
            } else {
                String msg = result.getErrorMsg();

                if (StringUtils.isEmpty(msg)) {
                    msg = activity.getString(R.string.exception_data_get_error);
                }
                ToastUtils.showText(activity,msg);
            }
        }
    }

    /**
     * Handles the group info request, the first load after the view is created and the one behind
     * the reload button.
     */
    class GroupInfoCallback implements LoaderManager.LoaderCallbacks<TData<Group>> {

        @Override
        public Loader<TData<Group>> onCreateLoader(int id, Bundle args) {
            if (id == LOADER_GROUP_INFO) {
                return new DepDataLoader<Group>(activity, args, Group.class, false);
            }

            return null;
        }

        @Override
        public void onLoadFinished(Loader<TData<Group>> tDataLoader, TData<Group> result) {
            handleResult(tDataLoader, result);
        }

        @Override
        public void onLoaderReset(Loader<TData<Group>> tDataLoader) {

        }

        public void handleResult(Loader<TData<Group>> loader, TData<Group> result) {
            loadingView2.setVisibility(View.GONE);
            loaderManager.destroyLoader(LOADER_GROUP_INFO);

            if (result.getResult() == 1) {
                Group g = result.getData();

                // The fetched group is given the auth of the group it replaces, because
                // updateJoinButton reads auth from the group field.
                if (group != null && g != null) {
                    g.setGroupAuth(group.getGroupAuth());
                }

                group = g;

                // Runs after the field is replaced so the admin request uses the fresh group's id.
                loadAdmins();

                updateJoinButton();
                headerView.setData(group);
                footerView.setQuitGroupBtnState(group);
                // Fresh server data means the footer has no pending local change.
                footerView.setDataChanged(false);
                memberCountView.setText("" + group.getMem_count());
            } else {
                // On failure the reload view is shown and wired to loadGroupInfo, which hides it
                // again before retrying.
                reloadView.setVisibility(View.VISIBLE);
                reloadView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        loadGroupInfo();
                    }
                });

                String msg = result.getErrorMsg();

                if (StringUtils.isEmpty(msg)) {
                    msg = "小组信息获取失败";
                }

                ToastUtils.showText(activity,msg);
            }
        }
    }

    /**
     * Lets the host learn whether a join, quit or dismiss succeeded on this screen.
     */
    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    /**
     * The popup spans the full width with height fitted to content; a background drawable and
     * outside touch let a tap outside close it. All three buttons, the button area and the root
     * layout route to onClick.
     */
    private void initMenu() {
        menuPopup = new PopupWindow(activity);
        menuView = LayoutInflater.from(activity).inflate(R.layout.choosemenuview, null);
        menuButtons = menuView.findViewById(R.id.menuBtns);
        menuPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        menuPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        menuPopup.setBackgroundDrawable(new BitmapDrawable());
        menuPopup.setFocusable(true);
        menuPopup.setOutsideTouchable(true);
        menuPopup.setContentView(menuView);

        Button buttonCamera = (Button) menuView.findViewById(R.id.choose_camera);
        Button buttonPick = (Button) menuView.findViewById(R.id.choose_pick);
        Button buttoncancle = (Button) menuView.findViewById(R.id.choose_canncel);

        buttonCamera.setOnClickListener(this);
        buttonPick.setOnClickListener(this);
        buttoncancle.setOnClickListener(this);
        menuButtons.setOnClickListener(this);
        menuView.findViewById(R.id.rlMain).setOnClickListener(this);
    }

    /**
     * Showing anchors the popup to the bottom of the content view's first child, registers it with
     * PopupManager and slides the buttons in. Hiding plays the slide-out first and dismisses in
     * onAnimationEnd, so the animation is seen; a second show while it is open does nothing.
     */
    private void showMenu(boolean show) {
        if (show) {
            if (!menuPopup.isShowing()) {
                menuPopup.showAtLocation(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0), Gravity.BOTTOM, 0, 0);
                PopupManager.getInstance().add(menuPopup);
                menuButtons.startAnimation(slideInAnimation);
            }
        } else if (menuPopup.isShowing() && !menuLocked) {
            slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    menuLocked = false;
                    menuPopup.dismiss();
                }
            });

            menuButtons.startAnimation(slideOutAnimation);
        }
    }

    /**
     * Names the file with the current time in milliseconds inside the images directory; the camera
     * writes there, and the capture result branch reads cameraFile back.
     */
    private void takePhoto() {
        String path = getPhotoDir();

        if (path == null) {
            ToastUtils.showTextRes(activity,R.string.msg_no_sdcard);
            return;
        }

        cameraFile = new File(path, System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        getActivity().startActivityForResult(intent, REQUEST_CAPTURE_PHOTO);
    }

    /**
     * Returns null when external storage is not mounted, which makes both takePhoto and cropPhoto
     * stop with a toast. Otherwise it creates the images directory when missing.
     */
    private String getPhotoDir() {
        String path = null;
        String status = Environment.getExternalStorageState();

        if (!status.equals(Environment.MEDIA_MOUNTED)) {
            return path;
        }

        File file = AppStorage.getInstance().getDirectory("images");

        if (!file.exists()) {
            file.mkdirs();
        }

        path = file.toString();

        return path;
    }


    /**
     * Camera and gallery start their activity and then hide the menu. The admin row shows a toast
     * instead of opening settings when members is empty.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.choose_camera) {
            takePhoto();
            showMenu(false);
        } else if (id == R.id.choose_pick) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            getActivity().startActivityForResult(intent, REQUEST_PICK_PHOTO);
            showMenu(false);
        } else if (id == R.id.choose_canncel || id == R.id.rlMain) {
            showMenu(false);
        } else if (id == R.id.rlAdmins) {
            if (members.isEmpty()) {
                ToastUtils.showText(activity,"所在小组还没有管理员噢");
			}else{
				openAdminSettings();
			}
        } else if (id == R.id.rlCommonMember) {
            // The from code 44028 is passed as it stands; the member screen returns counts and
            // deleted members under REQUEST_MEMBER_LIST.
            openMemberList(44028, REQUEST_MEMBER_LIST);
        }
    }

    /**
     * On RESULT_OK the admin list is fetched again by the REQUEST_ADMIN_EDIT branch.
     */
    final void openAdminSettings() {
        Intent editIntent = new Intent(activity, SetGroupAdminActivity.class);

        Bundle args = new Bundle();
        args.putParcelable("groupInfo", group);
        editIntent.putExtra("args", args);

        activity.startActivityForResult(editIntent, REQUEST_ADMIN_EDIT);
    }

    /**
     * Asks a crop activity for a square area (aspect 1:1), scaled to size by size, written as JPEG
     * to a new timestamped cropFile instead of returned in the Intent ("return-data" false).
     */
    private void cropPhoto(String uri, int size, int requestCode) {
        String path = getPhotoDir();

        if (path == null) {
            Toast.makeText(activity, getString(R.string.no_sdcard), Toast.LENGTH_SHORT).show();
        } else {
            cropFile = new File(path, System.currentTimeMillis() + ".jpg");
            Intent intent = new Intent("com.android.camera.action.CROP");

            intent.setDataAndType(Uri.parse(uri), "image/*");
            intent.putExtra("crop", "true");

            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", size);
            intent.putExtra("outputY", size);
            intent.putExtra("scale", true);
            intent.putExtra("return-data", false);
            intent.putExtra("output", Uri.fromFile(cropFile));
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", true);


            getActivity().startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Writes bmp as JPEG at the given quality and asks the media scanner to index the file.
     * Returns false for a null bitmap or path, and when writing throws, which is only printed.
     */
    private boolean saveBitmap(Bitmap bmp, File path, int quality) {
        boolean isSuccessful = false;

        if (bmp != null && path != null) {
            try {
                FileOutputStream fos = new FileOutputStream(path);
                bmp.compress(Bitmap.CompressFormat.JPEG, quality, fos);

                fos.flush();
                fos.close();

                scanMediaFile(path);

                isSuccessful = true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return isSuccessful;
    }

    /**
     * Sends a scan broadcast for the file's URI so galleries can find it; a null file does
     * nothing.
     */
    private void scanMediaFile(File file) {
        if (file != null) {
            Uri uri = Uri.fromFile(file);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            activity.sendBroadcast(intent);
        }
    }


    public boolean isInviteDisabled() {
        return inviteDisabled;
    }

    /**
     * False whenever overlayView is null; setOverlayVisible likewise does nothing then.
     */
    public boolean isOverlayShowing() {
        return (overlayView != null) && overlayView.getVisibility() == View.VISIBLE;
    }

    public void setOverlayVisible(boolean visible) {
        if (overlayView != null) {
            overlayView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Sends the group id, the requested value and the user id as query parameters. The loading
     * text is swapped to an updating message here and set back by ToggleShowCallback.
     */
    private void setPublicState(final int ispublic) {
        loadingView.setVisibility(View.VISIBLE);
        ((TextView) loadingView.findViewById(R.id.tvLoading)).setText(R.string.loading_update_data_tip);
        loaderManager.destroyLoader(LOADER_TOGGLE_SHOW);
        Bundle args = new Bundle();
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("circleId", group.getId()));
        params.add(new BasicNameValuePair("ispublic", ispublic + ""));
        params.add(new BasicNameValuePair("uid", ApiUrls.getUid(activity)));
        args.putString("url", ApiUrls.getSetGroupPublicUrl(params));
        loaderManager.initLoader(LOADER_TOGGLE_SHOW, args, new ToggleShowCallback());
    }


    /**
     * Shows a full-screen focusable selector; tapping its background or cancel closes it. A check
     * mark prefix marks the current isCheck value, and either choice closes the popup before
     * sending mode 0 or 1.
     */
    final void showAuthSelector() {
        View selectionView = LayoutInflater.from(activity).inflate(R.layout.pw_authentication_selector, null);

        final PopupWindow pw = new PopupWindow(selectionView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        pw.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
        pw.setOutsideTouchable(false);
        pw.setAnimationStyle(R.style.popup_window);

        selectionView.findViewById(R.id.viewContainer).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pw.dismiss();
            }
        });

        pw.showAtLocation(containerView, Gravity.CENTER, 0, 0);
        PopupManager.getInstance().add(pw);

        Button btnNotValidate = (Button) selectionView.findViewById(R.id.btnNotValidate);

        if (group.getIsCheck() == 0) {
            btnNotValidate.setText("√  允许任何人加入");
        } else {
            btnNotValidate.setText("允许任何人加入");
        }

        btnNotValidate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	pw.dismiss();
                changeValidateMode(0);
            }
        });

        Button btnValidate = (Button) selectionView.findViewById(R.id.btnValidate);

        if (group.getIsCheck() == 1) {
            btnValidate.setText("√  需要身份验证");
        } else {
            btnValidate.setText("需要身份验证");
        }

        btnValidate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pw.dismiss();
                changeValidateMode(1);
            }
        });

        Button btnCancel = (Button) selectionView.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pw.dismiss();
            }
        });
    }

    /**
     * The chosen mode rides in the callback, so isCheck changes only after the server confirms it.
     */
    private void changeValidateMode(final int mode) {
        loaderManager.destroyLoader(LOADER_VALIDATE);
        loadingView.setVisibility(View.VISIBLE);
        Bundle args = new Bundle();
        args.putString("url", ApiUrls.getSetGroupCheckUrl(user.getId(), group.getId(), mode));
        loaderManager.initLoader(LOADER_VALIDATE, args, new ValidateModeCallback(mode));
    }


    /**
     * Stops before any request when the member is the creator or already in members; canAddAdmin
     * shows the reason.
     */
    private void addAdmin(final GroupMember member) {
        if (!canAddAdmin(member)) {
            return;
        }

        loaderManager.destroyLoader(LOADER_ADD_ADMIN);

        ((TextView) loadingView.findViewById(R.id.tvLoading)).setText(R.string.loading_update_data_tip);
        loadingView.setVisibility(View.VISIBLE);
        Bundle args = new Bundle();
        // The final 1 is passed as it stands to build the set-admin URL for this member.
        args.putString("url", ApiUrls.getSetGroupAdminUrl(group.getId(), user.getId(), member.getUid(), 1));
        loaderManager.initLoader(LOADER_ADD_ADMIN, args, new AddAdminCallback(member));
    }

    /**
     * Returns false with a toast when the uid equals the creator id or matches any uid in members,
     * and true otherwise. Example: members A, B and member B gives false.
     */
    private boolean canAddAdmin(GroupMember member) {
        boolean canAdd = false;

        if (member.getUid().equals(group.getCreaterId())) {
            ToastUtils.showText(activity,(member.getName() + "已经是创建者了"));
        } else {
            for (int i = 0; i < members.size(); i++) {
                if (member.getUid().equals(members.get(i).getUid())) {
                    ToastUtils.showText(activity,(member.getName() + "已经是管理员了"));
                    return canAdd;
                }
            }

            canAdd = true;
        }

        return canAdd;
    }

    /**
     * Holds the member chosen in the add-member screen so the success path can build its admin
     * entry.
     */
    private class AddAdminCallback implements LoaderManager.LoaderCallbacks<TData<GroupMember>> {
        private GroupMember targetMember;

        public AddAdminCallback(GroupMember member) {
            targetMember = member;
        }

        @Override
        public Loader<TData<GroupMember>> onCreateLoader(int id, Bundle args) {
            if (id == LOADER_ADD_ADMIN) {
                return new DepDataLoader<>(activity, args, GroupMember.class, false);
            }

            return null;
        }

        @Override
        public void onLoadFinished(Loader<TData<GroupMember>> loader,
                                   TData<GroupMember>  result) {
            handleResult(loader, result);
        }

        @Override
        public void onLoaderReset(Loader  loader) {

        }

        public void handleResult(Loader<TData<GroupMember>> loader, TData<GroupMember> result) {
            loaderManager.destroyLoader(LOADER_ADD_ADMIN);
            loadingView.setVisibility(View.GONE);

            // Builds a new entry from the chosen member's uid, name and picture with manager 1, so
            // collectAdmins would accept it, then rebuilds the preview and the count.
            if (result.getResult() == 1) {
                GroupMember m = new GroupMember();
                m.setUid(targetMember.getUid());
                m.setName(targetMember.getName());
                m.setPic(targetMember.getPic());
                m.setManager(1);
                members.add(m);
                GroupMember[] adv = buildAdminPreview();
                adminView.setMembers(adv);
                updateAdminCount(members.size());
                ToastUtils.showText(activity,result.getMsg());
            } else {
                String msg = result.getErrorMsg();

                if (StringUtils.isEmpty(msg)) {
                    msg = "小组信息获取失败";
                }

                ToastUtils.showText(activity,msg);
            }
        }
    }

    /**
     * Handles the visibility toggle. On success it flips isShow locally and tells the group cache
     * with NotifyFrom.GROUPINFO; the header is redrawn either way.
     */
    private class ToggleShowCallback implements LoaderManager.LoaderCallbacks<TData<String>> {

        @Override
        public Loader<TData<String>> onCreateLoader(int id, Bundle args) {
            if (id == LOADER_TOGGLE_SHOW) {
                return new DepDataLoader<>(activity, args, String.class, false);
            }

            return null;
        }

        @Override
        public void onLoadFinished(Loader<TData<String>> loader, TData<String> result) {
            handleResult(loader, result);
        }

        @Override
        public void onLoaderReset(Loader<TData<String>> loader) {

        }

        public void handleResult(Loader<TData<String>> loader, TData<String> result) {
            loaderManager.destroyLoader(LOADER_TOGGLE_SHOW);

            if (result.getResult() == 1) {
                group.setIsShow(group.getIsShow() == 1 ? 0 : 1);

                GroupCacheManager.getInstance().notifyGroupChanged(group, NotifyFrom.GROUPINFO);
                ToastUtils.showText(activity,result.getMsg());
                headerView.setData(group);
            } else {
                headerView.setData(group);
                String msg = result.getErrorMsg();
                if (StringUtils.isEmpty(msg)) {
                    msg = "修改失败了";
                }
                ToastUtils.showText(activity, msg);
            }

            // Restores the loading view's default text, since setPublicState replaced it with the
            // updating message.
            loadingView.setVisibility(View.GONE);
            ((TextView) loadingView.findViewById(R.id.tvLoading)).setText("正在载入数据，...请稍候…");
        }
    }

    /**
     * Handles the validation mode change; validateMode is the value sent, stored as isCheck only
     * when the server reports success.
     */
    private final class ValidateModeCallback implements LoaderManager.LoaderCallbacks<TData<String>> {
        private int validateMode;

        ValidateModeCallback(int mode) {
            validateMode = mode;
        }

        @Override
        public Loader<TData<String>> onCreateLoader(int id, Bundle args) {
            if (id == LOADER_VALIDATE) {
                return new DepDataLoader<>(activity, args, String.class, false);
            }

            return null;
        }

        @Override
        public void onLoadFinished(Loader<TData<String>> loader, TData<String> result) {
            handleResult(loader, result);
        }

        @Override
        public void onLoaderReset(Loader<TData<String>> loader) {

        }

        public void handleResult(Loader<TData<String>> loader, TData<String> result) {
            loadingView.setVisibility(View.GONE);
            loaderManager.destroyLoader(LOADER_VALIDATE);

            if (result.getResult() == 1) {
                // The header is redrawn on success only; on failure the group keeps its old
                // isCheck.
                group.setIsCheck(validateMode);

                String msg = result.getMsg();

                if (StringUtils.isEmpty(msg)) {
                    msg = "验证方式修改成功";
                }

                ToastUtils.showText(activity,msg);
                headerView.setData(group);
            } else {
                String msg = result.getErrorMsg();

                if (StringUtils.isEmpty(msg)) {
                    msg = "验证方式修改失败";
                }

                ToastUtils.showText(activity,msg);
            }
        }
    }

}
