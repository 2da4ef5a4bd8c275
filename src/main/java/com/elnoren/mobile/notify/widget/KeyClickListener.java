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
    int lengthBefore = popup.inputView.getInputText().length();
    popup.inputView.addDigit(key);
    // Only digit keys clear the message, so delete keeps it.
    popup.messageView.setText("");
    String pwd = popup.inputView.getInputText();
    VerifyPwdPopup.OnPasswordListener listener = popup.listener;
    // A digit pressed at full length is dropped by addDigit, so the listener fires only when the
    // last digit is added.
    if (listener != null && lengthBefore < VerifyPwdInputView.PASSWORD_LENGTH
        && pwd.length() == VerifyPwdInputView.PASSWORD_LENGTH) {
      listener.onPasswordEntered(pwd);
    }
  }
}

}
