package com.elnoren.mobile.downloadspecial;

public class ChapterLoader {
}
