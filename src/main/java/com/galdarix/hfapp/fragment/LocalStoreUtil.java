/*
 * Keeps at most one object per exact runtime class in a static synchronized map; save overwrites
 * any earlier object of that class, and delete accepts either an instance or a Class.
 */
package com.galdarix.hfapp.fragment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>内存中按对象类型保存单个实例</p>
 */
public class LocalStoreUtil {

  private static Map<Class, Object> map = Collections.synchronizedMap(new HashMap());

  public static void save(Object object) {
    map.put(object.getClass(), object);
  }

  public static void delete(Object object) {
    map.remove(object instanceof Class ? object : object.getClass());
  }

  /**
   * Lookup uses the exact class, so asking for a supertype returns null even when a subclass
   * instance was saved.
   */
  public static <T> T get(Class<T> type) {
    return (T) map.get(type);
  }

}
