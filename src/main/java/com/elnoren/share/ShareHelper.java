package com.elnoren.share; public class ShareHelper  { }
