package com.elnoren.video.log;

public class ErrorLogger {
}
