/*
 * Holds a group's int id and name, and moves them through a parcel in a fixed order: the id, then
 * the name.
 */
package com.elnoren.mobile.note;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One choice of the notes title bar's group popup: an id the feed loads by, and its label.
 */
public class NoteGroup implements Parcelable {

    private int id;
    private String name;

    public NoteGroup(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Reads in the same order writeToParcel writes, so both methods must change together or every
     * later field shifts.
     */
    protected NoteGroup(Parcel in) {
        id = in.readInt();
        name = in.readString();
    }

    public static final Creator<NoteGroup> CREATOR = new NoteGroupCreator();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        // Equality rests on the id alone: groups 3 "A" and 3 "B" are equal and share hash 3, so
        // lists and selections treat them as one group.
        return o instanceof NoteGroup && ((NoteGroup) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
