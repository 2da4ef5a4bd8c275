package com.elnoren.video.common;

public class ErrorLogger {
}
