package com.elnoren.mobile.resource;

public class ResourceSyncManager2 {
}
