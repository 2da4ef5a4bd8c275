package com.elnoren.mobile.note;

public interface NoteObserver {
}
