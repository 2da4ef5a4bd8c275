package com.fanzhou.document;

public class SerializedMap {
}
