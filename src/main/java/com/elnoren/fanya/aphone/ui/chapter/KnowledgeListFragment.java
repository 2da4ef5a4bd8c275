package com.elnoren.fanya.aphone.ui.chapter;

public class KnowledgeListFragment {
}
