package com.elnoren.mobile.forward;

import android.view.View;

import java.util.List;

class OptionItemClickHandler implements OptionsPopup.OnItemClickListener {
    final OptionsPopup owner;
    final List options;

    OptionItemClickHandler(OptionsPopup owner, List options) {
        this.owner = owner;
        this.options = options;
    }

    @Override
    public void onItemClick(View itemView, int position) {
        // Positions index the same list the adapter binds from.
        String selected = (String) options.get(position);
        // setListener must be called before any tap, because the listener is used without a null
        // check.
        owner.listener.onOptionSelected(selected);
    }
}
