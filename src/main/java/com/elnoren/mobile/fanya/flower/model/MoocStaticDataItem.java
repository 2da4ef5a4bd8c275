package com.elnoren.mobile.fanya.flower.model;

public class MoocStaticDataItem {
}
