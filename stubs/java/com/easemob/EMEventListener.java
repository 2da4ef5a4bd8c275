/* Stand-in for the Easemob IM SDK (the IM service cannot be had): receives new messages, commands and read receipts. */
package com.easemob;

public interface EMEventListener {

    void onEvent(EMNotifierEvent event);
}
