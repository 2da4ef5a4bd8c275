/*
 * Hand-built ParameterizedType with a raw class and its type arguments; for example, raw type
 * TDataList with argument InviteUnit stands for TDataList<InviteUnit>. Its owner type is null, and
 * the argument array is returned as stored.
 */
package com.elnoren.mobile.login.ui;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 由原始类型和类型参数组成的泛型类型
 */
final class ParameterizedTypeImpl implements ParameterizedType{

    final Type[] typeArguments;
    final Class rawType;

    ParameterizedTypeImpl(Type[] typeArguments, Class rawType) {
        this.typeArguments = typeArguments;
        this.rawType = rawType;
    }

    @Override
    public Type[] getActualTypeArguments() {
        return typeArguments;
    }
    @Override
    public Type getOwnerType() {
        return null;
    }
    @Override
    public Type getRawType() {
        return rawType;
    }
}
