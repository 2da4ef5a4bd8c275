package com.elnoren.video.download;

public class FileDownloader {
}
