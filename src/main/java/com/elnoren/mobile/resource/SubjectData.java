package com.elnoren.mobile.resource;

public class SubjectData {
}
