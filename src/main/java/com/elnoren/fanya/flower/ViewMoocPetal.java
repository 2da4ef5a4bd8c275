package com.elnoren.fanya.flower;

public class ViewMoocPetal {
}
