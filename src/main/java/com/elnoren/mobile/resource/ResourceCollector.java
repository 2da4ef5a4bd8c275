package com.elnoren.mobile.resource;

public class ResourceCollector {
}
