package com.elnoren.mobile.note.event;

public class NoteTitleTabEvent {
}
