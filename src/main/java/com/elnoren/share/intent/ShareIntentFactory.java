package com.elnoren.share.intent; public class ShareIntentFactory  { }
