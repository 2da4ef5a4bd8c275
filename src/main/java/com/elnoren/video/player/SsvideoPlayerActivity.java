package com.elnoren.video.player;

public class SsvideoPlayerActivity {
}
