package com.elnoren.video.config;

public class VideoConfig {
}
