package com.elnoren.mobile.downloadcenter.ui;

public class DownloadCenterActivity {
}
