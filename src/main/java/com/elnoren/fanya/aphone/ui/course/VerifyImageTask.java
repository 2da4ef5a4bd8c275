package com.elnoren.fanya.aphone.ui.course;

public class VerifyImageTask {
}
