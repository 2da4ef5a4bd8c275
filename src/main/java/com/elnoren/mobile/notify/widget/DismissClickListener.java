/*
 * Click handler that closes the given popup if it is showing, then asks the owning NoticeBodyView
 * to copy its title and content.
 */
package com.elnoren.mobile.notify.widget;

import android.view.View;
import android.widget.PopupWindow;

class DismissClickListener implements View.OnClickListener {
final NoticeBodyView owner;
final PopupWindow popup;

DismissClickListener(NoticeBodyView owner0, PopupWindow popup0) {
  owner = owner0;
  popup = popup0;
}

@Override
public void onClick(View v) {
  if (popup != null && popup.isShowing()) {
    popup.dismiss();
  }
  owner.copyTitleAndContent();
}

}
