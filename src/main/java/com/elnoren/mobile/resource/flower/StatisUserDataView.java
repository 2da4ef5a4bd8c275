/*
 * setUserData runs the figures through RatioCalculator, copies each petal's ratio and stage into
 * two parallel arrays, and invalidates. onDraw hands those arrays to PetalDrawer, then draws the
 * star count as dots. The other five bind methods all forward to setUserData with the relation
 * stored last. clear drops the data and petals but keeps starNum.
 */
package com.elnoren.mobile.resource.flower;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;


import com.elnoren.mobile.user.UserInfo;

/**
 * The small flower beside a user's name: his five figures drawn as petals through the loaded
 * flower rule (RatioCalculator). Without the rule or the figures nothing is drawn and the bind
 * methods return 0; they return 1 when a flower shows.
 */
public class StatisUserDataView extends View {
    private final PetalDrawer drawer = new PetalDrawer();
    private UserFlowerData data;
    private UserInfo user;
    private int relation;
    private int starNum;
    private float[] ratios;
    private int[] stages;

    public StatisUserDataView(Context context) {
        super(context);
    }

    public StatisUserDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reuses the relation from the previous setUserData call, which is 0 before any call.
     */
    public int setData(UserFlowerData data, UserInfo user) {
        return setUserData(data, user, relation);
    }

    public int setData(UserFlowerData data, UserInfo user, int relation) {
        return setUserData(data, user, relation);
    }

    public int bindData(UserFlowerData data, UserInfo user) {
        return setUserData(data, user, relation);
    }

    public int updateData(UserFlowerData data, UserInfo user) {
        return setUserData(data, user, relation);
    }

    public int bindUserData(UserFlowerData data, UserInfo user) {
        return setUserData(data, user, relation);
    }

    /**
     * relation: 1 when the viewer is the user's friend or follower, else 0.
     */
    public int setUserData(UserFlowerData data, UserInfo user, int relation) {
        this.data = data;
        this.user = user;
        this.relation = relation;
        // The result is null when the rule is not loaded or data is null. The arrays are then
        // cleared so no petals are drawn, though the stars still are.
        RatioData[] petals = RatioCalculator.getInstance(getContext()).calculate(data);
        if (petals == null) {
            ratios = null;
            stages = null;
            invalidate();
            return 0;
        }
        // ratios[i] and stages[i] describe the same petal, in the calculator's order: pv,
        // note_topic_count, friendsCount, subCount, readDuration.
        ratios = new float[petals.length];
        stages = new int[petals.length];
        for (int i = 0; i < petals.length; i++) {
            ratios[i] = petals[i].getRatio();
            stages[i] = petals[i].getStage();
        }
        invalidate();
        return 1;
    }

    public void setStarNum(int starNum) {
        this.starNum = starNum;
        invalidate();
    }

    /**
     * starNum is not reset, so stars keep showing after a clear.
     */
    public void clear() {
        data = null;
        user = null;
        ratios = null;
        stages = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Petals are drawn first, so the stars along the bottom edge lie on top of them.
        drawer.draw(canvas, getWidth(), getHeight(), ratios, stages);
        drawer.drawStars(canvas, getWidth(), getHeight(), starNum);
    }
}
