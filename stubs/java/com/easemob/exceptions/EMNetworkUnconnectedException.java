/* Stand-in for the Easemob IM SDK (the IM service cannot be had): the IM server could not be reached. */
package com.easemob.exceptions;

public class EMNetworkUnconnectedException extends EaseMobException {

    public EMNetworkUnconnectedException(String message) {
        super(-1, message);
    }
}
