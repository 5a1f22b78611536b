// Stand-in for Firebase Realtime Database (the SDK is not served here and the database is a
// server): one in-memory tree for the process, written through DatabaseReference and read through
// listeners that get a DataSnapshot on the main thread, as the real SDK delivers them.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    /** The whole tree: maps of child key to value, with strings, numbers and booleans as leaves. */
    private Map<String, Object> root = newNode();
    private final List<Registration> registrations = new ArrayList<>();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new String[0]);
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, split(path));
    }

    static String[] split(String path) {
        List<String> parts = new ArrayList<>();
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                parts.add(part);
            }
        }
        return parts.toArray(new String[0]);
    }

    /** Keys in the database's order: integer keys first, in number order, then the others. */
    static Map<String, Object> newNode() {
        return new TreeMap<>((a, b) -> {
            // Only integers of up to nine digits count here, so keys from 1000000000 to 2147483647
            // sort as text; the database orders every 32-bit integer key as a number.
            boolean aNum = a.matches("0|-?[1-9][0-9]{0,8}"), bNum = b.matches("0|-?[1-9][0-9]{0,8}");
            if (aNum && bNum) return Long.compare(Long.parseLong(a), Long.parseLong(b));
            if (aNum != bNum) return aNum ? -1 : 1;
            return a.compareTo(b);
        });
    }

    synchronized Object read(String[] path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return Values.copy(node);
    }

    /** Puts value (already in tree form; null deletes) at path, then tells the listeners. */
    @SuppressWarnings("unchecked")
    void write(String[] path, Object value) {
        synchronized (this) {
            if (path.length == 0) {
                root = value instanceof Map ? (Map<String, Object>) value : newNode();
            } else {
                Map<String, Object> node = root;
                for (int i = 0; i < path.length - 1; i++) {
                    Object next = node.get(path[i]);
                    if (!(next instanceof Map)) {
                        if (value == null) {
                            return;
                        }
                        next = newNode();
                        node.put(path[i], next);
                    }
                    node = (Map<String, Object>) next;
                }
                if (value == null) {
                    node.remove(path[path.length - 1]);
                } else {
                    node.put(path[path.length - 1], value);
                }
                prune(root, path, 0);
            }
        }
        // Every listener at a related location gets a snapshot after each write, even an unchanged
        // one; the SDK fires only on a change.
        for (Registration registration : registrationsAt(path)) {
            deliver(registration);
        }
    }

    /** Drops the maps that a delete left empty, as the database keeps no empty nodes. */
    private static boolean prune(Map<String, Object> node, String[] path, int depth) {
        if (depth < path.length && node.get(path[depth]) instanceof Map) {
            @SuppressWarnings("unchecked")
            Map<String, Object> child = (Map<String, Object>) node.get(path[depth]);
            if (prune(child, path, depth + 1)) {
                node.remove(path[depth]);
            }
        }
        return node.isEmpty();
    }

    void addListener(Query query, ValueEventListener listener, boolean once) {
        Registration registration = new Registration(query, listener);
        if (!once) {
            synchronized (this) {
                registrations.add(registration);
            }
        }
        deliver(registration);
    }

    synchronized void removeListener(Query query, ValueEventListener listener) {
        registrations.removeIf(registration -> registration.listener == listener
                && Arrays.equals(registration.query.path, query.path));
    }

    /** The listeners whose location is at, above or below the changed path. */
    private synchronized List<Registration> registrationsAt(String[] path) {
        List<Registration> found = new ArrayList<>();
        for (Registration registration : registrations) {
            String[] at = registration.query.path;
            boolean related = true;
            for (int i = 0; i < Math.min(at.length, path.length); i++) {
                related &= at[i].equals(path[i]);
            }
            if (related) {
                found.add(registration);
            }
        }
        return found;
    }

    private void deliver(Registration registration) {
        Query query = registration.query;
        DataSnapshot snapshot = new DataSnapshot(query.getKey(), read(query.path), query.orderBy);
        new Handler(Looper.getMainLooper()).post(() -> registration.listener.onDataChange(snapshot));
    }

    private static class Registration {
        final Query query;
        final ValueEventListener listener;

        Registration(Query query, ValueEventListener listener) {
            this.query = query;
            this.listener = listener;
        }
    }
}
