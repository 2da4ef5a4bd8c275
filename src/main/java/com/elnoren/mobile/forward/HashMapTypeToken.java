/*
 * Carries the generic type HashMap<String, Object> so that Gson can parse JSON into it.
 */
package com.elnoren.mobile.forward;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

final class HashMapTypeToken extends TypeToken<HashMap<String, Object>> {
}
