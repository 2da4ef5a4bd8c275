package com.elnoren.mobile.fanya.ui;

public class LoaderHost {
}
