package com.elnoren.document; public class Book  { }
