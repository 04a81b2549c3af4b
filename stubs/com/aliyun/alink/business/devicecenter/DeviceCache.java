// Stand-in for the Aliyun device center's thread-safe device list cache.
package com.aliyun.alink.business.devicecenter;

import java.util.ArrayList;
import java.util.List;

public class DeviceCache<T> {
    protected List<T> cache = new ArrayList<>();

    public synchronized void setAll(List<T> items) { cache = items == null ? new ArrayList<T>() : new ArrayList<>(items); }

    public synchronized int size() { return cache.size(); }

    public synchronized T get(int index) { return cache.get(index); }

    public synchronized boolean contains(T item) { return cache.contains(item); }

    public synchronized void add(T item) { cache.add(item); }

    /** Removes every entry equal to item. */
    public synchronized void removeExisting(T item) { while (cache.remove(item)) { } }

    public synchronized void removeAt(int index) { cache.remove(index); }
}
