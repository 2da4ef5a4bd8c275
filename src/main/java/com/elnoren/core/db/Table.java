package com.elnoren.core.db; public class Table  { }
