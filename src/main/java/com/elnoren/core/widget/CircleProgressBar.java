package com.elnoren.core.widget; public class CircleProgressBar extends android.view.View { }
