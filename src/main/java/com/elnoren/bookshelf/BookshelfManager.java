package com.elnoren.bookshelf; public class BookshelfManager  { }
