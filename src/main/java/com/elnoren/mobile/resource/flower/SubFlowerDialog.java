package com.elnoren.mobile.resource.flower;

public class SubFlowerDialog {
}
