package com.elnoren.core; public class ChildStackFragment extends BaseFragment { }
