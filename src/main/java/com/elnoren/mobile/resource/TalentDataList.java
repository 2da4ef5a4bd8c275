package com.elnoren.mobile.resource;

public class TalentDataList {
}
