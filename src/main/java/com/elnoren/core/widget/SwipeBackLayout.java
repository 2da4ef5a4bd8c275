package com.elnoren.core.widget; public class SwipeBackLayout extends android.widget.FrameLayout { }
