package com.elnoren.mobile.fanya.flower;

public class FanyaFlowerManager {
}
