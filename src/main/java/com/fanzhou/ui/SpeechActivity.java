package com.fanzhou.ui;

public class SpeechActivity {
}
