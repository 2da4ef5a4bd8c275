package com.elnoren.mobile.fanya.flower.model;

public class MoocMemberItem {
}
