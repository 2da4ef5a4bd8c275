package com.elnoren.mobile.downloadspecial.bean;

public class ChildrenBean {
}
