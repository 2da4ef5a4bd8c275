package com.elnoren.util; public class AppPaths  { }
