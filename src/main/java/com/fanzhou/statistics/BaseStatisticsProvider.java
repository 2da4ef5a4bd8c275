package com.fanzhou.statistics;

public class BaseStatisticsProvider {
}
