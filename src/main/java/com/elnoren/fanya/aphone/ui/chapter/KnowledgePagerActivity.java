package com.elnoren.fanya.aphone.ui.chapter;

public class KnowledgePagerActivity {
}
