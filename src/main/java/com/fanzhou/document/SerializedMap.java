package com.fanzhou.document;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A map that can be put into a Bundle or Intent as one Serializable value.
 */
public class SerializedMap<K, V> implements Serializable {

    private static final long serialVersionUID = 1L;

    private HashMap<K, V> map;

    public SerializedMap() {
        map = new HashMap<K, V>();
    }

    public SerializedMap(Map<K, V> map) {
        this.map = map == null ? new HashMap<K, V>() : new HashMap<K, V>(map);
    }

    public Map<K, V> getMap() {
        return map;
    }
}
