package com.elnoren.mobile.note.ui;

public class SubmitTask {
}
