package com.elnoren.util; public class DocumentOpener  { }
