/*
 * Holds app-wide constants: the login Intent action and feature flags, some final and some mutable
 * at runtime.
 */
package com.elnoren.mobile;

/**
 * 应用级开关与常量。
 */
public class AppConfig {

    /** 打开登录界面的 Intent action（LoginActivity 的 intent-filter）。 */
    public static final String ACTION_LOGIN = "com.elnoren.mobile.action.LOGIN";
    /**
     * Alias with the same string as ACTION_LOGIN.
     */
    public static final String LOGIN_ACTION = ACTION_LOGIN;

    /** 个人中心显示“我的钱包”。 */
    public static final boolean ENABLE_PURSE = true;
    /**
     * Separate constant from ENABLE_PURSE, so editing one leaves the other unchanged.
     */
    public static final boolean SHOW_MY_PURSE = true;

    /** 大版本升级后显示新手引导。 */
    public static final boolean NEWHAND_GUIDE_ENABLED = true;

    /** 话题详情显示打赏列表。 */
    public static final boolean REWARD_ENABLED = true;

    /** 笔记、话题的打赏，聊天与通知里的红包（付款走支付页面）。 */
    public static boolean rewardEnabled = true;
    /**
     * These public non-final flags can be reassigned at runtime by any code.
     */
    public static boolean showReward = true;
    public static boolean redPacketEnabled = true;
    public static boolean showRedPacket = true;
}
