package com.elnoren.video.database;

public class VideoDatabase {
}
