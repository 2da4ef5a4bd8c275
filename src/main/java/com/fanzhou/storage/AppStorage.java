package com.fanzhou.storage;

public class AppStorage {
}
