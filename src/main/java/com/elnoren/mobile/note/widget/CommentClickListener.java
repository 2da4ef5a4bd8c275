package com.elnoren.mobile.note.widget;

public class CommentClickListener {
}
