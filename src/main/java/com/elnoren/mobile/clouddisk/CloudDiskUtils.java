package com.elnoren.mobile.clouddisk;

public class CloudDiskUtils {
}
