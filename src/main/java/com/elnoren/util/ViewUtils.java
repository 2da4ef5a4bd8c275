package com.elnoren.util; public class ViewUtils  { }
