package com.elnoren.mobile.note;

public class NoteText {
}
