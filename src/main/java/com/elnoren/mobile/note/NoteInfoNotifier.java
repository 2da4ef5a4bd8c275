package com.elnoren.mobile.note;

public class NoteInfoNotifier {
}
