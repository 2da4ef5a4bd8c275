package com.elnoren.video.util;

public class ErrorLogger {
}
