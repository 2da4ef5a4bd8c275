package com.elnoren.mobile.fanya;

public class CourseOpener {
}
