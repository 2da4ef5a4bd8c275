/*
 * Carries a set of int flags that Group holds as groupAuth, and passes them between Android
 * components as a Parcelable. Each flag has a plain getter and setter with no checks.
 * writeToParcel and the Parcel constructor move all seventeen fields in one fixed order, which
 * must stay identical on both sides. Instances made by the no-arg constructor have every flag at
 * zero.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupAuth implements Parcelable {
    /**
     * Sixteen flags declared together; they are parceled in the order listed here, with
     * groupProfile following them last.
     */
    private int join, quit, addMem, delMem, modifyExpose, modifyName, showBarcode,
            dismiss, addManager, modifyVisibleState, groupChat, sendNotice, addTopicFolder, delTopicFolder,
            showActivitySet, modifyTopicFolder;
    private int groupProfile;

    public int getModifyTopicFolder() {
        return modifyTopicFolder;
    }

    public void setModifyTopicFolder(int modifyTopicFolder) {
        this.modifyTopicFolder = modifyTopicFolder;
    }

    public int getAddTopicFolder() {
        return addTopicFolder;
    }

    public void setAddTopicFolder(int addTopicFolder) {
        this.addTopicFolder = addTopicFolder;
    }

    public int getDelTopicFolder() {
        return delTopicFolder;
    }

    public void setDelTopicFolder(int delTopicFolder) {
        this.delTopicFolder = delTopicFolder;
    }

    public int getJoin() {
        return join;
    }

    public void setJoin(int join) {
        this.join = join;
    }

    public int getQuit() {
        return quit;
    }

    public void setQuit(int quit) {
        this.quit = quit;
    }

    public int getAddMem() {
        return addMem;
    }

    public void setAddMem(int addMem) {
        this.addMem = addMem;
    }

    public int getDelMem() {
        return delMem;
    }

    public void setDelMem(int delMem) {
        this.delMem = delMem;
    }

    public int getModifyExpose() {
        return modifyExpose;
    }

    public void setModifyExpose(int modifyExpose) {
        this.modifyExpose = modifyExpose;
    }

    public int getModifyName() {
        return modifyName;
    }

    public void setModifyName(int modifyName) {
        this.modifyName = modifyName;
    }

    public int getShowBarcode() {
        return showBarcode;
    }

    public void setShowBarcode(int showBarcode) {
        this.showBarcode = showBarcode;
    }

    public int getDismiss() {
        return dismiss;
    }

    public void setDismiss(int dismiss) {
        this.dismiss = dismiss;
    }

    public int getAddManager() {
        return addManager;
    }

    public void setAddManager(int addManager) {
        this.addManager = addManager;
    }

    public int getModifyVisibleState() {
        return modifyVisibleState;
    }

    public void setModifyVisibleState(int modifyVisibleState) {
        this.modifyVisibleState = modifyVisibleState;
    }

    public int getGroupChat() {
        return groupChat;
    }

    public void setGroupChat(int groupChat) {
        this.groupChat = groupChat;
    }

    public int getSendNotice() {
        return sendNotice;
    }

    public void setSendNotice(int sendNotice) {
        this.sendNotice = sendNotice;
    }

    public int getShowActivitySet() {
        return showActivitySet;
    }

    public void setShowActivitySet(int showActivitySet) {
        this.showActivitySet = showActivitySet;
    }

    /**
     * Leaves every flag at zero until the setters or the Parcel constructor fill them.
     */
    public GroupAuth() {

    }

    /**
     * Zero because the parcel holds only ints and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all seventeen ints in declaration order with groupProfile last. A Parcel stores bare
     * values, so any shift against the reading constructor would hand each later flag its
     * neighbour's value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.join);
        dest.writeInt(this.quit);
        dest.writeInt(this.addMem);
        dest.writeInt(this.delMem);
        dest.writeInt(this.modifyExpose);
        dest.writeInt(this.modifyName);
        dest.writeInt(this.showBarcode);
        dest.writeInt(this.dismiss);
        dest.writeInt(this.addManager);
        dest.writeInt(this.modifyVisibleState);
        dest.writeInt(this.groupChat);
        dest.writeInt(this.sendNotice);
        dest.writeInt(this.addTopicFolder);
        dest.writeInt(this.delTopicFolder);
        dest.writeInt(this.showActivitySet);
        dest.writeInt(this.modifyTopicFolder);
        dest.writeInt(this.groupProfile);
    }

    /**
     * Reads the ints back in writeToParcel's order; a new flag has to be added at the same
     * position in both methods.
     */
    protected GroupAuth(Parcel in) {
        this.join = in.readInt();
        this.quit = in.readInt();
        this.addMem = in.readInt();
        this.delMem = in.readInt();
        this.modifyExpose = in.readInt();
        this.modifyName = in.readInt();
        this.showBarcode = in.readInt();
        this.dismiss = in.readInt();
        this.addManager = in.readInt();
        this.modifyVisibleState = in.readInt();
        this.groupChat = in.readInt();
        this.sendNotice = in.readInt();
        this.addTopicFolder = in.readInt();
        this.delTopicFolder = in.readInt();
        this.showActivitySet = in.readInt();
        this.modifyTopicFolder = in.readInt();
        this.groupProfile = in.readInt();
    }

    /** 1 when the user may edit the group's profile (name, avatar, QR code, validation). */
    public int getGroupProfile() {
        return groupProfile;
    }

    public void setGroupProfile(int groupProfile) {
        this.groupProfile = groupProfile;
    }

    /**
     * Android looks up this static field to rebuild a GroupAuth; Group's Parcel constructor
     * reaches it through readParcelable with this class's loader.
     */
    public static final Parcelable.Creator<GroupAuth> CREATOR = new GroupAuthCreator();
}
