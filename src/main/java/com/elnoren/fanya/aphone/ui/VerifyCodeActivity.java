package com.elnoren.fanya.aphone.ui;

public class VerifyCodeActivity {
}
