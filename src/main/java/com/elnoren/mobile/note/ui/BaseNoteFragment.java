/*
 * Fragment base that adds nothing to BaseFragment2 yet; note screens extend it to share one base.
 */
package com.elnoren.mobile.note.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnoren.core.BaseFragment2;

/**
 * 笔记
 */

public class BaseNoteFragment extends BaseFragment2 {


    /**
     * Returns the superclass view unchanged, so subclasses get BaseFragment2's view creation as
     * is.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater,container,savedInstanceState);
        return view;
    }


}
