/*
 * TypeToken subclass that captures List<ForwardOption>, letting Gson deserialize the list with its
 * element type intact.
 */
package com.elnoren.mobile.forward;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class ForwardOptionListToken extends TypeToken<List<ForwardOption>> {
    final ForwardActivity activity;

    ForwardOptionListToken(ForwardActivity activity) {
        this.activity = activity;
    }


}
