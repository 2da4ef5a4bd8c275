package com.elnoren.http.client; public class HttpRequest  { }
