package com.elnoren.core; public class ContainerFragment extends BaseFragment { }
