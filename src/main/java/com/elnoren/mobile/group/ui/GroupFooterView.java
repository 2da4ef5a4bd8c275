/*
 * Footer for a group profile screen that inflates its own layout. Its load control switches among
 * the content, loading and empty children of a ViewFlipper, and it shows a quit or dissolve button
 * depending on the group's join status and rights. Clicks go through LoadClickListener and
 * QuitClickListener to the OptionListener the host sets, and FooterLayoutListener stores the
 * measured height in footerHeight after the first layout.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupAuth;

public class GroupFooterView extends RelativeLayout{

    /**
     * Host callbacks: onLoad runs after the loading state is shown, and onQuit runs when the quit
     * button is tapped.
     */
    public interface OptionListener{
        void onLoad();
        void onQuit();
    }

    /**
     * Values for showState; the first three match the flipper's child indices, and any other value
     * hides the flipper.
     */
    public static final int STATE_CONTENT = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_EMPTY = 2;
    public static final int STATE_HIDDEN = 3;


    private Context context;


    private View footerView;
    private ViewFlipper loadFlipper;
    private View loadView;
    private View loadingView;
    private View noDataHintView;

    private View quitView;
    private Button quitButton;

    /**
     * Package-private so the click listeners can reach it; it must be set before any load or quit
     * click.
     */
    OptionListener optionListener;
    /**
     * Stays zero until FooterLayoutListener runs after the first layout pass.
     */
    int footerHeight;

    public GroupFooterView(Context context) {
        this(context, null);
    }

    public GroupFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {

        this.context = context;

        // Inflated without a parent, so the XML root's layout params are dropped; the params below
        // set full width and wrapped height instead.
        footerView = LayoutInflater.from(this.context).inflate(R.layout.footer_group_profile, null);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        addView(footerView, params);

        bindViews(footerView);

        getViewTreeObserver().addOnGlobalLayoutListener(new FooterLayoutListener(this));
    }


    private void bindViews(View footerView) {
        loadFlipper = (ViewFlipper) footerView.findViewById(R.id.vfLoad);

        loadView = footerView.findViewById(R.id.viewLoad);
        loadView.setOnClickListener(new LoadClickListener(this));

        loadingView = footerView.findViewById(R.id.viewLoading);
        noDataHintView = footerView.findViewById(R.id.viewNoDataHint);

        quitView = footerView.findViewById(R.id.viewQuit);
        quitButton = (Button) footerView.findViewById(R.id.btnQuit);
        quitButton.setOnClickListener(new QuitClickListener(this));
    }

    /**
     * A missing GroupAuth is replaced by a default one so the dismiss check below does not fail on
     * null.
     */
    public void setup(Group group) {

        GroupAuth auth = group.getGroupAuth();
        if (auth == null) {
            auth = new GroupAuth();
        }
        // For a joined group (status 1), rights with dismiss == 1 get the dissolve label and all
        // other rights get the quit label; a group that is not joined hides the quit area.
        if (group.getStatus_join() == 1) {
            if (auth.getDismiss() == 1) {
                quitButton.setText("解散小组");
                quitView.setVisibility(View.VISIBLE);
            } else {
                quitButton.setText("退出小组");
                quitView.setVisibility(View.VISIBLE);
            }
        } else {
            quitView.setVisibility(View.GONE);
        }
    }


    /**
     * Switches to loading before calling onLoad, so the host sees the loading child already shown
     * and can then call showState with the result.
     */
    public void startLoad() {
        showState(STATE_LOADING);
        optionListener.onLoad();
    }

    public void showState(int state) {

        // Made visible first, which undoes an earlier hidden state; the last branch hides it again
        // for values outside 0 to 2.
        loadFlipper.setVisibility(View.VISIBLE);

        if (state == STATE_CONTENT) {
            loadFlipper.setDisplayedChild(0);
        } else if (state == STATE_LOADING) {
            loadFlipper.setDisplayedChild(1);
        } else if (state == STATE_EMPTY) {
            loadFlipper.setDisplayedChild(2);
        } else {
            // Any state other than 0, 1 or 2, including STATE_HIDDEN, lands here.
            loadFlipper.setVisibility(View.GONE);
        }
    }

    public void setOptionListener(OptionListener optionListener) {
        this.optionListener = optionListener;
    }

    public void hideQuit() {
        quitView.setVisibility(View.GONE);
    }
}
