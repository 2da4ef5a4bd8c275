package com.android.common;

public class LoaderFragment {
}
