package com.fanzhou.scholarship;

public class ScholarshipManager {
}
