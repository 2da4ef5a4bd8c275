package com.elnoren.video.log;

/**
 * 出错日志（与 com.elnoren.video.util.ErrorLogger 相同）。
 */
public class ErrorLogger extends com.elnoren.video.util.ErrorLogger {
}
