/*
 * Describes a parameterized type at run time: the given raw class applied to the given type
 * arguments.
 */
package com.elnoren.mobile.note;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

final class ParameterizedTypeImpl implements ParameterizedType {
    final Type[] typeArguments;
    final Class rawClass;

    ParameterizedTypeImpl(Type[] typeArguments, Class rawClass) {
        this.typeArguments = typeArguments;
        this.rawClass = rawClass;
    }

    /**
     * Returns the stored array itself, so a caller that changes it changes this type.
     */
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
