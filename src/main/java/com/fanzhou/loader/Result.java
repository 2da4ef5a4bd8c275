/*
 * Mutable holder that a loader fills on its background thread and delivers to the main thread;
 * status starts at 0, so a Result that was never parsed reads as failed.
 */
package com.fanzhou.loader;

/**
 * 加载器的结果：rawData 是服务器的原始应答，status 和 message 由解析得出（1 表示成功），data 是解析出的数据。
 */
public class Result {
    private int status;
    private String message;
    private String rawData;
    /**
     * Holds whatever the parser put here, a T from parseObject or a ListData from parseList, so
     * callers cast it.
     */
    private Object data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getRawData() {
        return rawData;
    }

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
