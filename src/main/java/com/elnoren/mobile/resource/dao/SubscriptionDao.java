package com.elnoren.mobile.resource.dao;

public class SubscriptionDao {
}
