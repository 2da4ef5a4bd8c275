/*
 * Supplies empty versions of all three AnimationListener callbacks, so a subclass overrides only
 * the one it needs, such as onAnimationEnd.
 */
package com.elnoren.mobile.widget;

import android.view.animation.Animation;

/**
 * 动画监听的适配类：子类只覆盖关心的回调，其余回调不做事。
 */
public abstract class AnimationAdapter implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
