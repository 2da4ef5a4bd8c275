package com.elnoren.mobile.resource.home;

public class UnitSwitchPopup {
}
