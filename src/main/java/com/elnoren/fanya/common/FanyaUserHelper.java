package com.elnoren.fanya.common;

public class FanyaUserHelper {
}
