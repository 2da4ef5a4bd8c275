package com.elnoren.http.util; public class HttpUtil  { }
