package com.fanzhou.cloud;

import com.elnoren.mobile.clouddisk.ui.CloudDisk1Activity;

/**
 * The cloud disk, opened from the resource apps: the app's own cloud disk screen, at its root
 * folder.
 */
public class CloudDiskActivity extends CloudDisk1Activity {
}
