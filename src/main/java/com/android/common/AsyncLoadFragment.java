package com.android.common;

public class AsyncLoadFragment {
}
