package com.elnoren.core.widget; public class CustomDialog extends android.app.Dialog { }
