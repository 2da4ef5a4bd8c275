/*
 * Plain bean of a user's activity counters, with no checks. RatioCalculator reads five of them as
 * the five petals, in the order pv, note_topic_count, friendsCount, subCount, readDuration. It
 * does not read the other counters (circle, note, topic, special and star counts), which travel
 * with the object.
 */
package com.elnoren.mobile.resource.flower;

/**
 * A user's activity figures, from which the flower is drawn.
 */
public class UserFlowerData {

    private String uid;
    /**
     * Read as the fourth petal.
     */
    private int subCount;
    /**
     * Read as the first petal.
     */
    private int pv;
    /**
     * Read as the fifth petal.
     */
    private int readDuration;
    /**
     * Read as the third petal.
     */
    private int friendsCount;
    private int circleCount;
    private int noteCount;
    /**
     * The name stands as it is; getNote_topic_count feeds the second petal.
     */
    private int note_topic_count;
    private int topicCount;
    private int mySpecialCount;
    private int mySpecialsSubCount;
    private int myStarCount;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getSubCount() {
        return subCount;
    }

    public void setSubCount(int subCount) {
        this.subCount = subCount;
    }

    public int getPv() {
        return pv;
    }

    public void setPv(int pv) {
        this.pv = pv;
    }

    public int getReadDuration() {
        return readDuration;
    }

    public void setReadDuration(int readDuration) {
        this.readDuration = readDuration;
    }

    public int getFriendsCount() {
        return friendsCount;
    }

    public void setFriendsCount(int friendsCount) {
        this.friendsCount = friendsCount;
    }

    public int getCircleCount() {
        return circleCount;
    }

    public void setCircleCount(int circleCount) {
        this.circleCount = circleCount;
    }

    public int getNoteCount() {
        return noteCount;
    }

    public void setNoteCount(int noteCount) {
        this.noteCount = noteCount;
    }

    public int getNote_topic_count() {
        return note_topic_count;
    }

    public void setNote_topic_count(int note_topic_count) {
        this.note_topic_count = note_topic_count;
    }

    public int getTopicCount() {
        return topicCount;
    }

    public void setTopicCount(int topicCount) {
        this.topicCount = topicCount;
    }

    public int getMySpecialCount() {
        return mySpecialCount;
    }

    public void setMySpecialCount(int mySpecialCount) {
        this.mySpecialCount = mySpecialCount;
    }

    public int getMySpecialsSubCount() {
        return mySpecialsSubCount;
    }

    public void setMySpecialsSubCount(int mySpecialsSubCount) {
        this.mySpecialsSubCount = mySpecialsSubCount;
    }

    public int getMyStarCount() {
        return myStarCount;
    }

    public void setMyStarCount(int myStarCount) {
        this.myStarCount = myStarCount;
    }
}
