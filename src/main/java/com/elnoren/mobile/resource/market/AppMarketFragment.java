package com.elnoren.mobile.resource.market;

public class AppMarketFragment {
}
