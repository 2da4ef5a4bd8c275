/*
 * Click handler that closes the given popup if it is showing, then calls onRecallClick on the
 * owner's listener2 when one is set.
 */
package com.elnoren.mobile.notify.widget;

import android.view.View;
import android.widget.PopupWindow;

class ActionClickListener implements View.OnClickListener {
final NoticeBodyView owner;
final PopupWindow popup;

ActionClickListener(NoticeBodyView owner0, PopupWindow popup0) {
  owner = owner0;
  popup = popup0;
}

@Override
public void onClick(View v) {
  if (popup != null && popup.isShowing()) {
    popup.dismiss();
  }
  if (owner.listener2 != null) {
    owner.listener2.onRecallClick();
  }
}

}
