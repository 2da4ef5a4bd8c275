package com.elnoren.mobile.contentcenter.audio.ui;

import com.elnoren.mobile.contentcenter.video.ui.ContentCenterVideoActivity;

/**
 * 内容中心的有声读物分类（intent 的 "cata"：cataId -4，resourceType 4）：与视频分类同样列出频道。
 */
public class ContentCenterAudioActivity extends ContentCenterVideoActivity {
}
