package com.elnoren.mobile.redpaper;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.user.UserInfo;

import java.util.List;

/**
 * Reward bar: the latest tips given to targetUid for the source in rewardParam, and a button that
 * asks the listener to open the reward page.
 */
public class ViewReward extends LinearLayout implements View.OnClickListener {

    String targetUid;
    RedPaperParam rewardParam;
    Handler handler = new Handler();
    boolean loading;
    private RewardListener rewardListener;
    private TextView summaryView;
    private Button rewardButton;

    public ViewReward(Context context) {
        this(context, null);
    }

    public ViewReward(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        summaryView = new TextView(context);
        summaryView.setTextColor(Color.WHITE);
        addView(summaryView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        rewardButton = new Button(context);
        rewardButton.setText("打赏");
        rewardButton.setOnClickListener(this);
        addView(rewardButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Sets whom the tips go to and for what, then loads the latest tips.
     */
    public void setData(String targetUid, RedPaperParam rewardParam) {
        this.targetUid = targetUid;
        this.rewardParam = rewardParam;
        loadRedPapers();
    }

    public void setRewardListener(RewardListener rewardListener) {
        this.rewardListener = rewardListener;
    }

    /**
     * One load at a time; the loader clears the flag when it ends.
     */
    public void loadRedPapers() {
        UserInfo userInfo = AccountManager.getInstance(getContext()).getCurrentUser();
        if (loading || userInfo == null || rewardParam == null) {
            return;
        }
        loading = true;
        new Thread(new RedPaperListLoader(this, userInfo, getContext())).start();
    }

    /**
     * Shows up to three givers, e.g. "张三、李四 等5人打赏".
     */
    void showRedPaperList(List<RedPaper> list, int allCount) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; list != null && i < list.size() && i < 3; i++) {
            if (names.length() > 0) {
                names.append("、");
            }
            names.append(list.get(i).getUname());
        }
        if (allCount <= 0) {
            summaryView.setText("");
        } else {
            summaryView.setText(names + " 等" + allCount + "人打赏");
        }
    }

    @Override
    public void onClick(View v) {
        if (v == rewardButton && rewardListener != null) {
            rewardListener.openRewardPage();
        }
    }

    public interface RewardListener {
        void openRewardPage();
    }
}
