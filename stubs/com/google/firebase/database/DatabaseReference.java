// Stand-in for Firebase Realtime Database's DatabaseReference: reads and writes one location of
// the in-memory tree.
package com.google.firebase.database;

import java.util.Arrays;

public class DatabaseReference extends Query {

    private static long lastPushTime;
    private static int pushCount;

    DatabaseReference(FirebaseDatabase database, String[] path) {
        super(database, path, null);
    }

    public DatabaseReference child(String pathString) {
        String[] more = FirebaseDatabase.split(pathString);
        String[] childPath = Arrays.copyOf(path, path.length + more.length);
        System.arraycopy(more, 0, childPath, path.length, more.length);
        return new DatabaseReference(database, childPath);
    }

    /** A child under a new key; keys made later sort after the ones made before. */
    public DatabaseReference push() {
        long now = System.currentTimeMillis();
        synchronized (DatabaseReference.class) {
            pushCount = now == lastPushTime ? pushCount + 1 : 0;
            lastPushTime = now;
            // Keys here are a dash and 17 digits, unlike the SDK's 20-character push IDs.
            return child(String.format("-%013d%04d", now, pushCount));
        }
    }

    /** Stores a string, number, boolean, list, map or bean (through its getters); null deletes. */
    public void setValue(Object value) {
        database.write(path, Values.toTree(value));
    }

    public void removeValue() {
        database.write(path, null);
    }
}
