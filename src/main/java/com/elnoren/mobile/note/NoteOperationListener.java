package com.elnoren.mobile.note;

public interface NoteOperationListener {
}
