package com.elnoren.core.widget; public class ConfirmDialog extends android.app.Dialog { }
