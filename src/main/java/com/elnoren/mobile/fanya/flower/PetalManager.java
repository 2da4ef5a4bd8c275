package com.elnoren.mobile.fanya.flower;

public class PetalManager {
}
