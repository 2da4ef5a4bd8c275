package com.fanzhou.scholarship.document;

public class StatusResult {
}
