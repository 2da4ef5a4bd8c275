/* Stand-in for the Easemob IM SDK (the IM service cannot be had): told when the IM connection comes and goes. */
package com.easemob;

public interface EMConnectionListener {

    void onConnected();

    void onDisconnected(int error);
}
