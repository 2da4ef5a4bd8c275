package com.elnoren.video.common;

/**
 * 视频目录（与 com.elnoren.video.config.VideoConfig 相同）。
 */
public class VideoConfig extends com.elnoren.video.config.VideoConfig {
}
