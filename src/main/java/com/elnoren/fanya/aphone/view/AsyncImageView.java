package com.elnoren.fanya.aphone.view;

public class AsyncImageView {
}
