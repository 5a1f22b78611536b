// Stand-in for Firebase Realtime Database's DataSnapshot: a copy of one location of the in-memory
// tree at the time of the event.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String key;
    private final Object value;
    private final String orderBy;

    DataSnapshot(String key, Object value, String orderBy) {
        this.key = key;
        this.value = value;
        this.orderBy = orderBy;
    }

    public String getKey() {
        return key;
    }

    /** Strings, Long or Double numbers, Booleans, or a Map of the children; null where nothing is. */
    public Object getValue() {
        // Integer-keyed children stay a Map here; the SDK can return them as a List.
        return value;
    }

    /** The value as a string or number type, or as a bean built through its setters. */
    public <T> T getValue(Class<T> valueType) {
        return Values.fromTree(value, valueType);
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    /** In key order, or in the order of the query's child value, ties in key order. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) entry.getKey(), entry.getValue(), null));
            }
        }
        if (orderBy != null) {
            children.sort(Comparator.comparing(child -> child.orderValue(orderBy), Values.ORDER));
        }
        return children;
    }

    private Object orderValue(String child) {
        return value instanceof Map ? ((Map<?, ?>) value).get(child) : null;
    }
}
