package com.elnoren.core; public class TabContainerFragment extends BaseFragment { }
