package com.elnoren.mobile.notify;

/**
 * Data of the answer to pinning or unpinning a comment. The callers read only the result code
 * of the TData around it, so it holds no fields.
 */
public class NoticeReplyTopResult {
}
