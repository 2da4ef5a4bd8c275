package com.fanzhou.document;

public class SpeechInfo {
}
