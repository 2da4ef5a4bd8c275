package com.elnoren.core; public class ResUtil  { }
