package com.jaltatia.nbu.common.pii.utils;

import com.jaltatia.nbu.common.pii.annotation.PII;
import com.jaltatia.nbu.common.pii.constant.PIIMaskStrategy;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.annotation.Experimental;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Experimental
public final class PIIDesObjectUtil {

    private static final Logger log = LoggerFactory.getLogger(PIIDesObjectUtil.class);

    private static final String SERIAL_VERSION_UID_FIELD_NAME = "serialVersionUID";

    private static final String JAVAX_PREFIX = "javax.";

    private static final String JAVA_PREFIX = "java.";

    /**
     * Example:
     * <pre>{@code
     * SubsequentRequest subsequentRequest = new SubsequentRequest();
     *
     * SubsequentRequest subsequentRequestWithPII = PIIDesObjectUtil.getDesObject(subsequentRequest);
     *
     * //perform logging
     * log.info("current sub request info: {}", subsequentRequestWithPII);
     * }</pre>
     *
     * @param piiObject The object with PII which need log
     * @param <T>       Type of object
     * @return cloned version of object without any PII data
     */
    public static <T> T getDesObject(T piiObject) {
        if (null != piiObject) {
            try {
                if (piiObject.getClass().isInterface()) {
                    return piiObject;
                }

                // Avoid StackOverflow problems, Set " HashCode value " as a reference counter
                Set<Integer> referenceCounter = new HashSet<>();

                T clone = replace(getAllFields(piiObject), piiObject, referenceCounter);
                referenceCounter.clear();

                return clone;

            } catch (IllegalAccessException | InstantiationException | NoSuchMethodException |
                    InvocationTargetException e) {
                log.error("Desensitise failed. ", e);
            }
        }

        return null;
    }

    /**
     * Replace the PII information , if object's member has an instance of
     * {@link com.jaltatia.nbu.common.pii.annotation.PII}. While cloning the object field by
     * field, the member will be converted based on the serialize method of strategy parameter
     * of {@link com.jaltatia.nbu.common.pii.annotation.PII}.
     *
     * @param fields           object fields
     * @param javaBean         object need filter PII info
     * @param referenceCounter records the HashCode of visited objects
     * @param <T>              type of object
     * @return                 cloned version of object without any PII data
     */
    private static <T> T replace(Field[] fields, T javaBean, Set<Integer> referenceCounter)
            throws IllegalAccessException, InstantiationException, NoSuchMethodException,
            InvocationTargetException {
        @SuppressWarnings("unchecked")
        T clone = (T) javaBean.getClass().getDeclaredConstructor().newInstance();
        if (null != fields && fields.length > 0) {
            for (Field field : fields) {
                Object value = field.get(javaBean);
                if (null != value) {
                    Class<?> type = value.getClass();
                    if (type.isArray()) {
                        setArrayValueForField(clone, field, value, type, referenceCounter);
                    } else if (value instanceof Collection) {
                        setCollectionValueForField(clone, field, (Collection<?>) value, referenceCounter);
                    } else if (value instanceof Map) {
                        setMapValueForField(clone, field, (Map<?, ?>) value, referenceCounter);
                    } else if (isNotGeneralType(type, value, referenceCounter)) {
                        field.set(clone, replace(getAllFields(value), value, referenceCounter));
                    } else {
                        setNewValueForField(clone, field, value);
                    }
                }
            }

        }
        return clone;
    }

    /**
     * @param clazz     class type of current object
     * @param value     current object
     * @return boolean  whether current object is not general type
     */
    private static boolean isNotGeneralType(Class<?> clazz,
            Object value,
            Set<Integer> referenceCounter) {
        return !clazz.isPrimitive()
                && clazz.getPackage() !=null
                && !clazz.isEnum()
                && !StringUtils.startsWith(clazz.getPackage().getName(), JAVAX_PREFIX)
                && !StringUtils.startsWith(clazz.getPackage().getName(), JAVA_PREFIX)
                && !StringUtils.startsWith(clazz.getName(), JAVAX_PREFIX)
                && !StringUtils.startsWith(clazz.getName(), JAVA_PREFIX)
                && referenceCounter.add(value.hashCode());
    }

    /**
     * Clone a value with type of collection to the new value.
     *
     * @param clone            new javaBean object
     * @param field            field of the javabean
     * @param value            value of filed of old javaBean
     * @param referenceCounter records the HashCode of visited objects
     * @param <T>              type of object
     */
    private static <T> void setCollectionValueForField(T clone, Field field, Collection<?> value,
            Set<Integer> referenceCounter)
            throws IllegalAccessException, InstantiationException, NoSuchMethodException,
            InvocationTargetException {
        @SuppressWarnings("unchecked")
        Collection<Object> newCollection = (Collection<Object>) value.getClass().getDeclaredConstructor()
                .newInstance();
        PII annotation = field.getAnnotation(PII.class);
        if (isSensitive(annotation)) {
            PIIMaskStrategy strategy = annotation.strategy();
            for (Object collectionObj : value) {
                if (isNotGeneralType(collectionObj.getClass(), collectionObj, referenceCounter)) {
                    newCollection.add(replace(getAllFields(collectionObj), collectionObj, referenceCounter));
                } else {
                    newCollection.add(strategy.serialize(collectionObj));
                }
            }
        } else {
            for (Object collectionObj : value) {
                if (isNotGeneralType(collectionObj.getClass(), collectionObj, referenceCounter)) {
                    newCollection.add(replace(getAllFields(collectionObj), collectionObj, referenceCounter));
                } else {
                    newCollection.add(collectionObj);
                }
            }
        }
        field.set(clone, newCollection);
    }

    /**
     * Clone a value with type of array to the new value.
     *
     * @param clone            new javaBean object
     * @param field            field of the javabean
     * @param value            value of filed of old javaBean
     * @param type             type of object
     * @param referenceCounter records the HashCode of visited objects
     */
    private static void setArrayValueForField(Object clone, Field field, Object value, Class<?> type,
            Set<Integer> referenceCounter)
            throws IllegalAccessException, InstantiationException, InvocationTargetException, NoSuchMethodException {
        int len = Array.getLength(value);
        Object newArray = Array.newInstance(type.getComponentType(), len);

        PII annotation = field.getAnnotation(PII.class);
        if (isSensitive(annotation)) {
            PIIMaskStrategy strategy = annotation.strategy();
            for (int i = 0; i < len; i++) {
                Object arrayObject = Array.get(value, i);
                if (isNotGeneralType(arrayObject.getClass(), arrayObject, referenceCounter)) {
                    Array.set(newArray, i, replace(getAllFields(arrayObject), arrayObject, referenceCounter));
                } else {
                    Array.set(newArray, i, strategy.serialize(arrayObject));
                }
            }
        } else {
            for (int i = 0; i < len; i++) {
                Object arrayObject = Array.get(value, i);
                if (isNotGeneralType(arrayObject.getClass(), arrayObject, referenceCounter)) {
                    Array.set(newArray, i, replace(getAllFields(arrayObject), arrayObject, referenceCounter));
                } else {
                    Array.set(newArray, i, arrayObject);
                }
            }
        }
        field.set(clone, newArray);
    }

    /**
     * Clone a value with type of map to the new value.
     *
     * @param clone            new javaBean object
     * @param field            field of the javabean
     * @param value            value of filed of old javaBean
     * @param referenceCounter records the HashCode of visited objects
     */
    private static void setMapValueForField(Object clone, Field field, Map<?, ?> value,
            Set<Integer> referenceCounter)
            throws NoSuchMethodException, InvocationTargetException, IllegalAccessException, InstantiationException {
        Set<?> set = value.entrySet();
        @SuppressWarnings("unchecked")
        Map<Object, Object> newMap = (Map<Object, Object>) value.getClass().getDeclaredConstructor().newInstance();
        PII annotation = field.getAnnotation(PII.class);
        if (isSensitive(annotation)) {
            PIIMaskStrategy strategy = annotation.strategy();
            for (Object entrySet : set) {
                Map.Entry<?, ?> entry = (Map.Entry<?, ?>) entrySet;
                Object mapKey = entry.getKey();
                Object mapVal = entry.getValue();
                if (isNotGeneralType(mapVal.getClass(), mapVal, referenceCounter)) {
                    newMap.put(mapKey, replace(getAllFields(mapVal), mapVal, referenceCounter));
                } else {
                    newMap.put(mapKey, strategy.serialize(mapVal));
                }
            }
        } else {
            for (Object entrySet : set) {
                Map.Entry<?, ?> entry = (Map.Entry<?, ?>) entrySet;
                Object mapKey = entry.getKey();
                Object mapVal = entry.getValue();
                if (isNotGeneralType(mapVal.getClass(), mapVal, referenceCounter)) {
                    newMap.put(mapKey, replace(getAllFields(mapVal), mapVal, referenceCounter));
                } else {
                    newMap.put(mapKey, mapVal);
                }
            }
        }
        field.set(clone, newMap);
    }

    /**
     * Clone a value the new value.
     *
     * @param clone    new javaBean object
     * @param field    field of the javabean
     * @param value    value of filed of old javaBean
     */
    private static void setNewValueForField(Object clone, Field field, Object value)
            throws IllegalAccessException {
        PII annotation = field.getAnnotation(PII.class);
        if (isSensitive(annotation)) {
            PIIMaskStrategy strategy = annotation.strategy();
            field.set(clone, strategy.serialize(value));
        } else {
            field.set(clone, value);
        }
    }

    private static boolean isSensitive(PII annotation) {
        return null != annotation && !annotation.isExclude();
    }

    /**
     * @param objSource object need be cloned
     * @return fields of the object's class, including the parents' fields.
     * Note that this will include static fields as well as instance fields.
     */
    private static Field[] getAllFields(Object objSource) {
        List<Field> fieldList = new ArrayList<>();
        Class<?> tempClass = objSource.getClass();
        while (tempClass.getSuperclass() != null) {
            fieldList.addAll(Arrays.asList(tempClass.getDeclaredFields()));
            tempClass = tempClass.getSuperclass();
        }

        Field[] fields = new Field[fieldList.size()];
        int index = 0;
        for (Field field : fieldList) {
            String fieldName = field.getName();
            if (!SERIAL_VERSION_UID_FIELD_NAME.equals(fieldName)) {
                field.setAccessible(true);
                fields[index] = field;
                index += 1;
            }
        }
        return Arrays.copyOf(fields, index);
    }

    private PIIDesObjectUtil() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
