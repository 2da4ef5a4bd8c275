package com.elnoren.mobile.notify.widget;

import android.view.View;
import android.widget.AdapterView;

class KeyClickListener implements AdapterView.OnItemClickListener {
final VerifyPwdPopup popup;

KeyClickListener(VerifyPwdPopup popup0) {
  popup = popup0;
}

@Override
public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
  // The adapter item is the key string itself.
  String key = parent.getItemAtPosition(position).toString();
  if ("".equals(key)) {
    return;
  }
  if ("del".equals(key)) {
    popup.inputView.deleteDigit();
  } else {
    popup.inputView.addDigit(key);
    // Only digit keys clear the message, so delete keeps it.
    popup.messageView.setText("");
    String pwd = popup.inputView.getInputText();
    VerifyPwdPopup.OnPasswordListener listener = popup.listener;
    // A digit pressed at full length is dropped by addDigit, yet the listener fires again with the
    // same text.
    if (listener != null && pwd.length() == VerifyPwdInputView.PASSWORD_LENGTH) {
      listener.onPasswordEntered(pwd);
    }
  }
}

}
