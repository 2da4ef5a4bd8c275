/*
 * Captures the generic type HashMap<String,Object> so that Gson can parse TransferInfoAction's
 * description text into a map.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

class MapTypeToken extends TypeToken<HashMap<String,Object>> {

    final TransferInfoAction owner;

    MapTypeToken(TransferInfoAction host) {
        this.owner = host;
    }
}
