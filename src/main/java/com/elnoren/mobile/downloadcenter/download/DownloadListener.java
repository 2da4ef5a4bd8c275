package com.elnoren.mobile.downloadcenter.download;

public interface DownloadListener {
}
