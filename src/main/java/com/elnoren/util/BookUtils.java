package com.elnoren.util; public class BookUtils  { }
