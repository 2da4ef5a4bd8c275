package com.elnoren.mobile.downloadcenter.download;

public class DownloadConfig {
}
