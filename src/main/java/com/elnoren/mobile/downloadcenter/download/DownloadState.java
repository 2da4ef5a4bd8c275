package com.elnoren.mobile.downloadcenter.download;

public class DownloadState {
}
