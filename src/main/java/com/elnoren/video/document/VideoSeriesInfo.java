package com.elnoren.video.document;

public class VideoSeriesInfo {
}
