package com.elnoren.document; public class Global  { }
