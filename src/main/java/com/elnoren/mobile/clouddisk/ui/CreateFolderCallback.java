package com.elnoren.mobile.clouddisk.ui;

public class CreateFolderCallback {
}
