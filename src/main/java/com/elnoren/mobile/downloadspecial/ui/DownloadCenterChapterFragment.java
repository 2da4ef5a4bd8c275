package com.elnoren.mobile.downloadspecial.ui;

public class DownloadCenterChapterFragment {
}
