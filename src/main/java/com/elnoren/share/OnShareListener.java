package com.elnoren.share; public interface OnShareListener  { }
