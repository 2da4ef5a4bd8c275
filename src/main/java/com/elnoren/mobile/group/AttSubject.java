/*
 * Parcelable model of a subject, or one of its chapters, that an attachment points to: titles,
 * descriptions, logos and links for both levels, some category fields and a nested
 * SubjectSettings. The Parcel constructor and writeToParcel move the same fourteen fields in one
 * fixed order, and CREATOR hands rebuilding to AttSubjectCreator. AttachmentOpenListener reads
 * category, both links, the subject title and settings to open the item in a web viewer.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A special subject (or one of its chapters) attached to a topic or message.
 */
public class AttSubject implements Parcelable {

    /**
     * AttachmentOpenListener opens subjectLink when this is 0 and chapterLink for any other value,
     * so 0 marks the subject itself.
     */
    private int category;
    private String categoryName;
    private String unifiedCateID;
    private String transferKey;
    private String tabBarShowFlag;
    private String subjectTitle;
    private String subjectDescription;
    private String subjectLogo;
    private String subjectLink;
    private String chapterTitle;
    private String chapterDescription;
    private String chapterLogo;
    private String chapterLink;
    /**
     * May be null; the open listener then treats its useClientTool as 0.
     */
    private SubjectSettings settings;

    public AttSubject() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: the int, then twelve
     * strings, then settings. Moving one line on either side shifts every later field.
     */
    protected AttSubject(Parcel in) {
        category = in.readInt();
        categoryName = in.readString();
        unifiedCateID = in.readString();
        transferKey = in.readString();
        tabBarShowFlag = in.readString();
        subjectTitle = in.readString();
        subjectDescription = in.readString();
        subjectLogo = in.readString();
        subjectLink = in.readString();
        chapterTitle = in.readString();
        chapterDescription = in.readString();
        chapterLogo = in.readString();
        chapterLink = in.readString();
        // The SubjectSettings class loader is needed to rebuild the nested Parcelable; a null
        // written by writeToParcel reads back as null.
        settings = in.readParcelable(SubjectSettings.class.getClassLoader());
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getUnifiedCateID() {
        return unifiedCateID;
    }

    public void setUnifiedCateID(String unifiedCateID) {
        this.unifiedCateID = unifiedCateID;
    }

    public String getTransferKey() {
        return transferKey;
    }

    public void setTransferKey(String transferKey) {
        this.transferKey = transferKey;
    }

    public String getTabBarShowFlag() {
        return tabBarShowFlag;
    }

    public void setTabBarShowFlag(String tabBarShowFlag) {
        this.tabBarShowFlag = tabBarShowFlag;
    }

    public String getSubjectTitle() {
        return subjectTitle;
    }

    public void setSubjectTitle(String subjectTitle) {
        this.subjectTitle = subjectTitle;
    }

    public String getSubjectDescription() {
        return subjectDescription;
    }

    public void setSubjectDescription(String subjectDescription) {
        this.subjectDescription = subjectDescription;
    }

    public String getSubjectLogo() {
        return subjectLogo;
    }

    public void setSubjectLogo(String subjectLogo) {
        this.subjectLogo = subjectLogo;
    }

    public String getSubjectLink() {
        return subjectLink;
    }

    public void setSubjectLink(String subjectLink) {
        this.subjectLink = subjectLink;
    }

    public String getChapterTitle() {
        return chapterTitle;
    }

    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }

    public String getChapterDescription() {
        return chapterDescription;
    }

    public void setChapterDescription(String chapterDescription) {
        this.chapterDescription = chapterDescription;
    }

    public String getChapterLogo() {
        return chapterLogo;
    }

    public void setChapterLogo(String chapterLogo) {
        this.chapterLogo = chapterLogo;
    }

    public String getChapterLink() {
        return chapterLink;
    }

    public void setChapterLink(String chapterLink) {
        this.chapterLink = chapterLink;
    }

    public SubjectSettings getSettings() {
        return settings;
    }

    public void setSettings(SubjectSettings settings) {
        this.settings = settings;
    }

    @Override
    public int describeContents() {
        // 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must stay the same as in the Parcel constructor.
        dest.writeInt(category);
        dest.writeString(categoryName);
        dest.writeString(unifiedCateID);
        dest.writeString(transferKey);
        dest.writeString(tabBarShowFlag);
        dest.writeString(subjectTitle);
        dest.writeString(subjectDescription);
        dest.writeString(subjectLogo);
        dest.writeString(subjectLink);
        dest.writeString(chapterTitle);
        dest.writeString(chapterDescription);
        dest.writeString(chapterLogo);
        dest.writeString(chapterLink);
        dest.writeParcelable(settings, flags);
    }

    /**
     * Android finds the Creator through this public static field named CREATOR; without it a
     * parcelled AttSubject cannot be rebuilt.
     */
    public static final Parcelable.Creator<AttSubject> CREATOR = new AttSubjectCreator();
}
