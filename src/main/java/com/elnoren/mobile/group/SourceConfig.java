/*
 * Holds six text fields that describe an item's source and carries them through a Parcel. The
 * Parcel constructor and writeToParcel form a pair: they must read and write the same fields in
 * the same order, since a Parcel holds values by position only. SubjectSettings carries it as a
 * nested object when it is parcelled.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where a journal or newspaper item comes from.
 */
public class SourceConfig implements Parcelable {

    private String author;
    private String cataid;
    private String issue;
    private String magname;
    private String page;
    private String year;

    public SourceConfig() {
    }

    /**
     * Reads author, cataid, issue, magname, page and year in that order. A field that was null
     * when written comes back as null.
     */
    protected SourceConfig(Parcel in) {
        author = in.readString();
        cataid = in.readString();
        issue = in.readString();
        magname = in.readString();
        page = in.readString();
        year = in.readString();
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCataid() {
        return cataid;
    }

    public void setCataid(String cataid) {
        this.cataid = cataid;
    }

    public String getIssue() {
        return issue;
    }

    public void setIssue(String issue) {
        this.issue = issue;
    }

    public String getMagname() {
        return magname;
    }

    public void setMagname(String magname) {
        this.magname = magname;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new field must be added here and in the Parcel constructor at the same position.
        dest.writeString(author);
        dest.writeString(cataid);
        dest.writeString(issue);
        dest.writeString(magname);
        dest.writeString(page);
        dest.writeString(year);
    }

    public static final Parcelable.Creator<SourceConfig> CREATOR = new SourceConfigCreator();
}
