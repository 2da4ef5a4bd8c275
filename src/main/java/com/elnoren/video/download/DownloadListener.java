package com.elnoren.video.download;

public interface DownloadListener {
}
