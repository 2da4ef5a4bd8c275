/*
 * Parcelable holder for a list of reward users plus a reward count. The public constructor starts
 * with an empty list. The Parcel constructor, reached through CREATOR, reads the list and then the
 * count, in the same order writeToParcel writes them, so the two must change together.
 */
package com.elnoren.mobile.group.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class RewardUserInfo implements Parcelable {
    private List<RewardListUserBean> rewardLists;
    /**
     * Stored separately from the list; nothing here keeps it equal to the list's size.
     */
    private int rewardCount;

    public RewardUserInfo() {
        rewardLists = new ArrayList<>();
    }

    protected RewardUserInfo(Parcel in) {
        // Each element is rebuilt with RewardListUserBean's own CREATOR.
        rewardLists = in.createTypedArrayList(RewardListUserBean.CREATOR);
        rewardCount = in.readInt();
    }

    public static final Parcelable.Creator<RewardUserInfo> CREATOR = new RewardUserInfoCreator();

    public List<RewardListUserBean> getRewardLists() {
        return rewardLists;
    }

    public void setRewardLists(List<RewardListUserBean> rewardLists) {
        this.rewardLists = rewardLists;
    }

    public int getRewardCount() {
        return rewardCount;
    }

    public void setRewardCount(int rewardCount) {
        this.rewardCount = rewardCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(rewardLists);
        dest.writeInt(rewardCount);
    }
}
