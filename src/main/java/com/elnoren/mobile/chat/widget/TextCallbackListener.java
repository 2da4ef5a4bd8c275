/*
 * Link callback for chat text. Plain-text taps do nothing. Address taps open the chatting
 * activity's bottom popup with the address, and email taps hand the address to its sendEmail, both
 * only when a chatting activity is set. consumesClick returns true for every click.
 */
package com.elnoren.mobile.chat.widget;

import com.elnoren.mobile.util.LinkTextHelper;

class TextCallbackListener extends LinkTextHelper.TextLinkCallback {

    final ChatRecordItemView view;

    TextCallbackListener(ChatRecordItemView view) {
        this.view = view;
    }

    @Override
    public void onTextClick(String text) {
    }

    @Override
    public void onAddressClick(String address) {
        if (view.chattingActivity != null) {
            view.chattingActivity.showBottomPopup(address);
        }
    }

    @Override
    public void onEmailClick(String mail) {
        if (view.chattingActivity != null) {
            view.chattingActivity.sendEmail(mail);
        }
    }

    @Override
    public boolean consumesClick() {
        return true;
    }
}
