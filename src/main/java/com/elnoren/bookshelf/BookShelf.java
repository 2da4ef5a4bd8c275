package com.elnoren.bookshelf; public class BookShelf  { }
