package com.elnoren.video.player;

public class AudioPlayerActivity3 {
}
