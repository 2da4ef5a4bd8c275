package com.elnoren.bookshelf.view; public class RoundProgressBar extends android.view.View { }
