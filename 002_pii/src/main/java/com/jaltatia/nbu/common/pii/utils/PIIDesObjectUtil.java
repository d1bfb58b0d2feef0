package com.jaltatia.nbu.common.pii.utils;

import org.apache.http.annotation.Experimental;
import com.jaltatia.nbu.common.pii.annotation.PII;
import com.jaltatia.nbu.common.pii.constant.PIIMaskStrategy;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * this class is used to traverse the field of passed parameters to desensitize data in the field marked with {@link PII}.
 *
 */
@Experimental
public final class PIIDesObjectUtil {
    private static final Logger log = LoggerFactory.getLogger(PIIDesObjectUtil.class);

    private static final String SERIAL_VERSION_UID_FIELD_NAME = "serialVersionUID";

    private static final String JAVAX_PREFIX = "javax.";

    private static final String JAVA_PREFIX = "java.";

    private PIIDesObjectUtil() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    /**
     * <p>
     * Replace the sensitive fields in the passed in object instance, return the object instance containing
     * encrypted fields
     * </p>
     * <p>
     * If the passed in object is a collection, map or general type,
     * the object containing the encrypted field will not be returned,
     * so please do not pass in usual type objects.
     * </p>
     * <p>
     * It will also be recursively searched whether the internal POJO contains sensitive
     * fields tagged with {@link PII}.
     * </p>
     *
     * @param piiObject Pojo object to be desensitized
     * @return object after desensitize
     */
    public static <T> T getDesObject(T piiObject) {
        if (null != piiObject) {
            try {
                // if the object is interface class, directly return
                if (piiObject.getClass().isInterface()) {
                    return piiObject;
                }
                // get all field of the object
                Field[] fields = PIIDesObjectUtil.getAllFields(piiObject);
                // init the reference counter, avoid infinite loop: the objects being copied on the
                // current path, by identity
                Set<Object> referenceCounter = Collections.newSetFromMap(new IdentityHashMap<>());
                // The copy is built through the class's no-arg constructor, so every reached POJO
                // needs an accessible no-arg constructor or the whole call logs an error and
                // returns null; a collection or map without one is copied into a plain one.
                T clone = replace(fields, piiObject, referenceCounter);
                // clear the reference counter
                referenceCounter.clear();
                return clone;
            } catch (IllegalAccessException | InstantiationException | NoSuchMethodException | InvocationTargetException e) {
                log.error("Desensitise failed. ", e);
            }
        }
        // Null comes back both for null input and for any reflection failure, so callers cannot
        // tell the two apart.
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T> T replace(Field[] fields, T javaBean, Set<Object> referenceCounter) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // init the object clone to the same class
        T clone = (T) javaBean.getClass().getDeclaredConstructor().newInstance();
        referenceCounter.add(javaBean);

        if (null != fields && fields.length > 0) {
            // traverse all fields
            for (Field field : fields) {
                // get the value of field
                Object value = field.get(javaBean);
                if (null != value) {
                    // get the type of value
                    Class<?> type = value.getClass();

                    // is array
                    if (type.isArray()) {
                        setArrayValueForField(clone, field, value, type, referenceCounter);
                    } else if (value instanceof Collection) { // is collection
                        setCollectionValueForField(clone, field, (Collection<?>) value, referenceCounter);
                    } else if (value instanceof Map) { // is map
                        setMapValueForField(clone, field, (Map<?, ?>) value, referenceCounter);
                    } else if (isNotGeneralType(type, value, referenceCounter)) { // is POJO
                        Field[] declaredFields = PIIDesObjectUtil.getAllFields(value);
                        // The nested POJO is copied recursively and the copy is stored; a PII
                        // annotation on this field is not applied to the POJO itself, only to its
                        // own annotated fields.
                        field.set(clone, replace(declaredFields, value, referenceCounter));
                    } else { // is ordinary basic type
                        // Values that are not collections, maps, arrays or accepted POJOs,
                        // including objects already being copied (a cycle), are copied by
                        // reference or masked here.
                        setNewValueForField(clone, field, value);
                    }
                }
            }
        }
        referenceCounter.remove(javaBean);
        return clone;
    }

    // judge if the type is not java or javax class
    private static boolean isNotGeneralType(Class<?> clazz, Object value, Set<Object> referenceCounter) {
        // Only non-JDK, non-enum, non-primitive classes in a named package count as POJOs. The
        // last check skips an object that is already being copied higher up, which stops cycles;
        // the same object met again elsewhere is copied again.
        return !clazz.isPrimitive()
                && clazz.getPackage() != null
                && !clazz.isEnum()
                && !StringUtils.startsWith(clazz.getPackage().getName(), JAVAX_PREFIX)
                && !StringUtils.startsWith(clazz.getPackage().getName(), JAVA_PREFIX)
                && !StringUtils.startsWith(clazz.getName(), JAVAX_PREFIX)
                && !StringUtils.startsWith(clazz.getName(), JAVA_PREFIX)
                && !referenceCounter.contains(value);
    }

    // set collection field
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T> void setCollectionValueForField(T clone, Field field, Collection<?> value, Set<Object> referenceCounter) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // The new collection is the same concrete class as the source where it has an accessible
        // no-arg constructor, else a plain set or list (e.g. for List.of or an unmodifiable list).
        Collection newCollection;
        try {
            newCollection = value.getClass().getDeclaredConstructor().newInstance();
        } catch (NoSuchMethodException | IllegalAccessException e) {
            newCollection = value instanceof Set ? new LinkedHashSet<>() : new ArrayList<>();
        }
        PII annotation = field.getAnnotation(PII.class);
        if (isSensitive(annotation)) {
            PIIMaskStrategy strategy = annotation.strategy();
            for (Object collectionObj : value) {
                // POJO elements are recursed into even under a PII field; only non-POJO elements
                // are passed to the field's strategy.
                if (null != collectionObj && isNotGeneralType(collectionObj.getClass(), collectionObj, referenceCounter)) {
                    // collection consist of POJO object
                    Field[] declaredFields = PIIDesObjectUtil.getAllFields(collectionObj);
                    newCollection.add(replace(declaredFields, collectionObj, referenceCounter));
                } else {
                    // collection consist of ordinary basic object
                    newCollection.add(strategy.serialize(collectionObj));
                }
            }
        } else {
            for (Object collectionObj : value) {
                if (null != collectionObj && isNotGeneralType(collectionObj.getClass(), collectionObj, referenceCounter)) {
                    // collection consist of POJO object
                    Field[] declaredFields = PIIDesObjectUtil.getAllFields(collectionObj);
                    newCollection.add(replace(declaredFields, collectionObj, referenceCounter));
                } else {
                    // collection consist of ordinary basic object
                    newCollection.add(collectionObj);
                }
            }
        }
        field.set(clone, newCollection);
    }

    // set array field
    private static void setArrayValueForField(Object clone, Field field, Object value, Class<?> type, Set<Object> referenceCounter) throws IllegalAccessException, InstantiationException, InvocationTargetException, NoSuchMethodException {
        // The copy keeps the runtime component type, so a masked value must be assignable to it;
        // for primitive arrays Array.set needs a matching wrapper.
        int len = Array.getLength(value);
        // init new array, keep the length of array and array component type
        Object newArray = Array.newInstance(type.getComponentType(), len);
        PII annotation = field.getAnnotation(PII.class);
        if (isSensitive(annotation)) {
            PIIMaskStrategy strategy = annotation.strategy();
            for (int i = 0; i < len; i++) {
                Object arrayObject = Array.get(value, i);
                if (null != arrayObject && isNotGeneralType(arrayObject.getClass(), arrayObject, referenceCounter)) {
                    // array consist of POJO object
                    Field[] declaredFields = PIIDesObjectUtil.getAllFields(arrayObject);
                    Array.set(newArray, i, replace(declaredFields, arrayObject, referenceCounter));
                } else {
                    // array consist of ordinary basic object
                    Array.set(newArray, i, strategy.serialize(arrayObject));
                }
            }
        } else {
            for (int i = 0; i < len; i++) {
                Object arrayObject = Array.get(value, i);
                if (null != arrayObject && isNotGeneralType(arrayObject.getClass(), arrayObject, referenceCounter)) {
                    // array consist of POJO object
                    Field[] declaredFields = PIIDesObjectUtil.getAllFields(arrayObject);
                    Array.set(newArray, i, replace(declaredFields, arrayObject, referenceCounter));
                } else {
                    // array consist of ordinary basic object
                    Array.set(newArray, i, arrayObject);
                }
            }
        }
        // assign the encrypted array object to the target object
        field.set(clone, newArray);
    }

    // set map field
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void setMapValueForField(Object clone, Field field, Map<?, ?> value, Set<Object> referenceCounter) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException, InstantiationException {
        Set<?> set = value.entrySet();
        // Keys are kept as-is; only values are masked or recursed into. A map class without an
        // accessible no-arg constructor is copied into a plain map.
        Map newMap;
        try {
            newMap = value.getClass().getDeclaredConstructor().newInstance();
        } catch (NoSuchMethodException | IllegalAccessException e) {
            newMap = new LinkedHashMap<>();
        }
        PII annotation = field.getAnnotation(PII.class);
        if (isSensitive(annotation)) {
            PIIMaskStrategy strategy = annotation.strategy();
            for (Object entrySet : set) {
                Map.Entry<?, ?> entry = (Map.Entry<?, ?>) entrySet;
                Object mapKey = entry.getKey();
                Object mapVal = entry.getValue();
                if (null != mapVal && isNotGeneralType(mapVal.getClass(), mapVal, referenceCounter)) {
                    // map consist of POJO object
                    Field[] declaredFields = PIIDesObjectUtil.getAllFields(mapVal);
                    newMap.put(mapKey, replace(declaredFields, mapVal, referenceCounter));
                } else {
                    // map consist of ordinary basic object
                    newMap.put(mapKey, strategy.serialize(mapVal));
                }
            }
        } else {
            for (Object entrySet : set) {
                Map.Entry<?, ?> entry = (Map.Entry<?, ?>) entrySet;
                Object mapKey = entry.getKey();
                Object mapVal = entry.getValue();
                if (null != mapVal && isNotGeneralType(mapVal.getClass(), mapVal, referenceCounter)) {
                    // map consist of POJO object
                    Field[] declaredFields = PIIDesObjectUtil.getAllFields(mapVal);
                    newMap.put(mapKey, replace(declaredFields, mapVal, referenceCounter));
                } else {
                    // map consist of ordinary basic object
                    newMap.put(mapKey, mapVal);
                }
            }
        }
        field.set(clone, newMap);
    }

    // set ordinary basic object field
    private static void setNewValueForField(Object clone, Field field, Object value) throws IllegalAccessException {
        PII annotation = field.getAnnotation(PII.class);
        if (isSensitive(annotation)) {
            PIIMaskStrategy strategy = annotation.strategy();
            field.set(clone, strategy.serialize(value));
        } else {
            field.set(clone, value);
        }
    }

    // judge if annotation not null and not exclude
    private static boolean isSensitive(PII annotation) {
        // A field is masked only when it carries PII and isExclude is false.
        return (null != annotation) && (!annotation.isExclude());
    }

    // get all the fields of a class, including super class
    private static Field[] getAllFields(Object objSource) {
        List<Field> fieldList = new ArrayList<>();
        Class<?> tempClass = objSource.getClass();
        // Stops once the class has no superclass, so fields declared on Object are never
        // collected; subclass fields come before superclass fields.
        while (tempClass.getSuperclass() != null) {
            // all the fields located in the current class
            fieldList.addAll(Arrays.asList(tempClass.getDeclaredFields()));
            // move up to the super class, stopping before java.lang.Object
            tempClass = tempClass.getSuperclass();
        }

        Field[] fields = new Field[fieldList.size()];
        int index = 0;
        for (Field field : fieldList) {
            // skip serialVersionUID and make the remaining fields accessible
            String fieldName = field.getName();
            // Every field named serialVersionUID and every static field is dropped at any level;
            // the others, final ones included, are kept and made accessible.
            if (!SERIAL_VERSION_UID_FIELD_NAME.equals(fieldName) && !Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                fields[index] = field;
                index++;
            }
        }
        // Trims the unused slots left by the skipped serialVersionUID and static entries.
        return Arrays.copyOf(fields, index);
    }
}
