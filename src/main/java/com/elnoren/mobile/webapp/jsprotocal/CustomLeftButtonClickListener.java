/*
 * Click listener for the custom top-left icon. It passes the option string from the page's request
 * to the web client's invokeOption.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.view.View;

class CustomLeftButtonClickListener implements View.OnClickListener {
    final CustomLeftButtonProtocol owner;
    final String option;

    CustomLeftButtonClickListener(CustomLeftButtonProtocol owner, String option) {
        this.owner = owner;
        this.option = option;
    }

    @Override
    public void onClick(View v) {
        owner.webClient.invokeOption(option);
    }
}
