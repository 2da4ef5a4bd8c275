package com.elnoren.mobile.resource.flower;

import android.content.Context;

/**
 * Turns a user's figures into the five petals of his flower (page views, notes and topics,
 * friends, subscriptions, reading minutes). The rule, loaded from the server by FlowerManager,
 * gives each petal nine ascending thresholds: a petal's stage is the number of thresholds its
 * figure reaches (at least 1), its ratio how far the figure has gone towards the next threshold.
 */
public class RatioCalculator {

    public static final int PETAL_COUNT = 5;
    public static final int STAGE_COUNT = 9;

    private static RatioCalculator instance;
    private int[][] thresholds;

    private RatioCalculator() {
    }

    public static synchronized RatioCalculator getInstance(Context context) {
        if (instance == null) {
            instance = new RatioCalculator();
        }
        return instance;
    }

    public synchronized boolean isLoaded() {
        return thresholds != null;
    }

    public synchronized void setThresholds(int[][] thresholds) {
        this.thresholds = thresholds;
    }

    /**
     * Five petals in the order pv, note_topic_count, friendsCount, subCount, readDuration; null
     * when the rule is not loaded or there is no data.
     */
    public synchronized RatioData[] calculate(UserFlowerData data) {
        if (thresholds == null || data == null) {
            return null;
        }
        int[] values = {data.getPv(), data.getNote_topic_count(), data.getFriendsCount(), data.getSubCount(), data.getReadDuration()};
        RatioData[] result = new RatioData[PETAL_COUNT];
        for (int i = 0; i < PETAL_COUNT; i++) {
            result[i] = calculate(values[i], i < thresholds.length ? thresholds[i] : new int[0]);
        }
        return result;
    }

    static RatioData calculate(int value, int[] steps) {
        int stage = 0;
        while (stage < steps.length && value >= steps[stage]) {
            stage++;
        }
        RatioData ratio = new RatioData();
        ratio.setStage(Math.max(1, stage));
        if (stage >= steps.length) {
            ratio.setRatio(1f);
        } else {
            int from = stage == 0 ? 0 : steps[stage - 1];
            int to = steps[stage];
            ratio.setRatio(to <= from ? 1f : (float) (value - from) / (to - from));
        }
        return ratio;
    }
}
