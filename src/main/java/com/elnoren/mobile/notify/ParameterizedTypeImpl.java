package com.elnoren.mobile.notify;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Generic type with its arguments, for Gson to read a raw class such as TMsg.
 */
final class ParameterizedTypeImpl implements ParameterizedType {
    final Type[] typeArguments;
    final Class rawClass;

    ParameterizedTypeImpl(Type[] typeArguments, Class rawClass) {
        this.typeArguments = typeArguments;
        this.rawClass = rawClass;
    }

    public Type[] getActualTypeArguments() {
        return typeArguments;
    }

    public Type getOwnerType() {
        return null;
    }

    public Type getRawType() {
        return rawClass;
    }
}
