/*
 * A static holder for two shelf grid sizes. Both stay 0 until something assigns them, and the
 * private constructor prevents instances.
 */
package com.elnoren.reader;

/**
 * 阅读器书架的格子尺寸（像素），启动时按屏幕资源设定。
 */
public final class ReaderConfig {

    public static int gridItemWidth;
    public static int gridItemHeight;

    private ReaderConfig() {
    }
}
