// Stand-in for the Aliyun device center's chained map builder for tracking and request params.
package com.aliyun.alink.business.devicecenter;

import java.util.LinkedHashMap;
import java.util.Map;

public class ParamMap<K, V> {
    private final Map<K, V> map;

    public ParamMap() { this(8); }

    public ParamMap(int capacity) { map = new LinkedHashMap<>(capacity); }

    public ParamMap<K, V> put(K key, V value) { map.put(key, value); return this; }

    public ParamMap<K, V> add(K key, V value) { return put(key, value); }

    /** Leaves the key out when the value is null. */
    public ParamMap<K, V> putNullable(K key, V value) { if (value != null) map.put(key, value); return this; }

    /** Leaves the key out when the value is null or empty. */
    public ParamMap<K, V> addOptional(K key, V value) { if (value != null && !"".equals(value)) map.put(key, value); return this; }

    public Map<K, V> build() { return map; }
}
