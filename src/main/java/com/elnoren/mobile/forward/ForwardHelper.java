package com.elnoren.mobile.forward;

/**
 * The forward helper under the name the group screens use: opening the forward screen for a
 * source (forward(activity, data), forward(context, mode, data, attachments)) is
 * com.elnoren.mobile.group.ui.ForwardHelper's.
 */
public class ForwardHelper extends com.elnoren.mobile.group.ui.ForwardHelper {
}
