package com.elnoren.mobile.note;

public class TListData {
}
