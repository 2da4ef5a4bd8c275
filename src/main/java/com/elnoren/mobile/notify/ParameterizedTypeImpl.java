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
        // No arguments given reads each of the raw class's type variables as Object.
        if (typeArguments.length == 0 && rawClass.getTypeParameters().length > 0) {
            Type[] objects = new Type[rawClass.getTypeParameters().length];
            java.util.Arrays.fill(objects, Object.class);
            return objects;
        }
        return typeArguments;
    }

    public Type getOwnerType() {
        return null;
    }

    public Type getRawType() {
        return rawClass;
    }
}
