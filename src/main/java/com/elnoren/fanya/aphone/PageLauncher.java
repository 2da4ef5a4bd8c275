package com.elnoren.fanya.aphone;

public class PageLauncher {
}
