package com.app.common;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/** Subclass with a type argument to hand Gson the full generic type, e.g. List&lt;ContactItem&gt;. */
public class JsonTypeToken<T> {
    public final Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
}
