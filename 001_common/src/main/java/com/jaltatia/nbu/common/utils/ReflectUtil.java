package com.jaltatia.nbu.common.utils;

import java.lang.reflect.ParameterizedType;

public final class ReflectUtil {

    private ReflectUtil() {
    }

    /**
     * First type argument of the object's generic superclass, e.g. JsonNode for an anonymous
     * {@code new DeserializeCallback<JsonNode>(cb) {}}.
     */
    @SuppressWarnings("unchecked")
    public static <T> Class<T> getGenericType(Object obj) {
        // The object must be a direct subclass with a concrete class as type argument. Otherwise a
        // cast throws ClassCastException.
        return (Class<T>) ((ParameterizedType) obj.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
