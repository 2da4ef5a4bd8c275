package com.elnoren.mobile.notify.widget;

/**
 * Posted by addDigit with the cell index taken at typing time, so every mask targets its own cell.
 */
class DotMaskTask implements Runnable {
final VerifyPwdInputView view;
final int index;

DotMaskTask(VerifyPwdInputView view0, int index0) {
  view = view0;
  index = index0;
}

// Replaces the shown digit with a mask dot
@Override
public void run() {
  view.digitViews[index].setText("\u25CF");
}

}
