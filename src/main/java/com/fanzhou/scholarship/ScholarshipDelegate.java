package com.fanzhou.scholarship;

public class ScholarshipDelegate {
}
