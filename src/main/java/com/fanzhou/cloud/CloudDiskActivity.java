package com.fanzhou.cloud;

public class CloudDiskActivity {
}
