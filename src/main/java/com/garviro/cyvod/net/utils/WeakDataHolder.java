package com.garviro.cyvod.net.utils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Hands objects (e.g. a bitmap too big for an Intent) from one screen to the next. Only weak
 * references are kept, so a value may be gone once nothing else holds it.
 */
public class WeakDataHolder {
    private static final WeakDataHolder instance = new WeakDataHolder();
    private final Map<String, WeakReference<Object>> map = new HashMap<>();

    public static WeakDataHolder getInstence() {
        return instance;
    }

    /**
     * Saving under an existing id replaces the earlier value.
     */
    public synchronized void saveData(String id, Object object) {
        map.put(id, new WeakReference<>(object));
    }

    /**
     * Null means either an unknown id or a collected value. Entries are never removed, so each id
     * keeps its cleared reference.
     */
    public synchronized Object getData(String id) {
        WeakReference<Object> reference = map.get(id);
        return reference == null ? null : reference.get();
    }
}
