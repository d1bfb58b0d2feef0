/*
 * Masking strategies for values written by the PII-aware Jackson mapper. desensitise walks arrays,
 * maps and collections recursively and hands each leaf to serialize, which each constant overrides
 * for the types it handles; NONE keeps the base serialize, which returns the value unchanged. HASH
 * and ENCRYPT rely on the SHA256Strategy and AESStrategy singletons being initialised first.
 */
package com.jaltatia.nbu.common.pii.constant;

import com.jaltatia.nbu.common.pii.strategy.AESStrategy;
import com.jaltatia.nbu.common.pii.strategy.SHA256Strategy;
import com.jaltatia.nbu.common.pii.utils.PIIMaskUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum PIIMaskStrategy {
  /**
   * Only Strings are hashed; SHA256Strategy.getInstance throws IllegalStateException if
   * initInstance was never called.
   */
  HASH {
    @Override
    public Object serialize(Object pii) {
      if (pii instanceof String) {
        return SHA256Strategy.getInstance().serialize((String) pii);
      }
      return pii;
    }
  },
  /**
   * Only Strings are encrypted; AESStrategy must be initialised, and cipher failures surface as
   * PIIMaskException.
   */
  ENCRYPT {
    @Override
    public Object serialize(Object pii) {
      if (pii instanceof String) {
        return AESStrategy.getInstance().serialize((String) pii);
      }
      return pii;
    }
  },
  /**
   * Only Double values and numeric strings change; other Number types such as Integer, and
   * unparsable strings, are returned as given.
   */
  TRUNC_2 {
    @Override
    public Object serialize(Object pii) {
      if (pii instanceof Double) {
        return PIIMaskUtil.trunc((Double) pii, 2);

      } else if (pii instanceof String) {
        try {
          double piiDouble = Double.parseDouble((String) pii);
          return PIIMaskUtil.trunc(piiDouble, 2);
        }catch (NumberFormatException e){
          log.debug("Failed to cast {} to double!", pii);
          return pii;
        }
      } else {
        return pii;
      }
    }
  },
  /**
   * Any Number or numeric string goes through trunc with -2 and is then cast to long, so any
   * fractional part left by trunc is dropped; for example, the string "1234.5" becomes a long
   * rather than staying a String.
   */
  TRUNC_INT_2 {
    @Override
    public Object serialize(Object pii) {
      if (pii instanceof Number) {
        return (long) PIIMaskUtil.trunc(((Number) pii).doubleValue(), -2);

      } else if (pii instanceof String) {
        try {
          double piiDouble = Double.parseDouble((String) pii);
          return (long) PIIMaskUtil.trunc(piiDouble, -2);
        }catch (NumberFormatException e){
          log.debug("Failed to cast {} to double!", pii);
          return pii;
        }
      } else {
        return pii;
      }
    }
  },
  /**
   * Any String, whatever its content, is replaced by the single value from PIIMaskUtil.mask();
   * other types pass through.
   */
  MASK {
    @Override
    public Object serialize(Object pii) {
      if (pii instanceof String) {
        return PIIMaskUtil.mask();
      }
      return pii;
    }
  },
  NONE;

  private static final Logger log = LoggerFactory.getLogger(PIIMaskStrategy.class);

  /**
   * Containers are rebuilt rather than changed in place: Object[] arrays (including String[])
   * become new Object[], maps become a HashMap with the same keys and desensitised values, and
   * other collections, sets included, become an ArrayList. Nested containers recurse, so a List of
   * String[] masks every string inside. Primitive arrays such as int[] are not Object[] and reach
   * serialize as a whole. null matches no branch and every override checks its type with
   * instanceof, so null comes back as null.
   */
  public Object desensitise(Object pii){
    if (pii instanceof Object[]) {
      Object[] piis = (Object[]) pii;
      int arrayLength = piis.length;
      Object[] desensitiseInfos = new Object[arrayLength];
      for (int index = 0; index < arrayLength; index++) {
        desensitiseInfos[index] = this.desensitise(piis[index]);
      }
      return desensitiseInfos;
    } else if (pii instanceof Map) {
      Map<?, ?> sensitiveMap = (Map<?, ?>) pii;
      Set<?> set = sensitiveMap.entrySet();
      // HashMap does not keep the source map's iteration order, and only values are masked, never
      // keys.
      Map<Object, Object> desensitiseInfoMap = new HashMap<>(sensitiveMap.size());
      for (Object entrySet : set) {
        Map.Entry<?, ?> entry = (Map.Entry<?, ?>) entrySet;
        Object mapKey = entry.getKey();
        Object mapVal = entry.getValue();
        desensitiseInfoMap.put(mapKey, this.desensitise(mapVal));
      }
      return desensitiseInfoMap;
    } else if (pii instanceof Collection) {
      Collection<?> piiCollection = (Collection<?>) pii;
      List<Object> desensitiseInfoList = new ArrayList<>(piiCollection.size());
      for (Object sensitive : piiCollection) {
        desensitiseInfoList.add(this.desensitise(sensitive));
      }
      return desensitiseInfoList;
    }
    return serialize(pii);
  }

  /**
   * Default for constants with no override, currently only NONE.
   */
  public Object serialize(Object pii) {
    return pii;
  }
}
