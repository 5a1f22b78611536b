// Stand-in for Firebase Realtime Database's Query: a location of the in-memory tree, optionally
// ordered by one child's value.
package com.google.firebase.database;

public class Query {

    final FirebaseDatabase database;
    final String[] path;
    /** The child whose value orders the children, or null for key order. */
    final String orderBy;

    Query(FirebaseDatabase database, String[] path, String orderBy) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
    }

    /** The listener gets the current value now and again after every change at this location. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(this, listener, false);
        return listener;
    }

    /** The listener gets the current value once. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.addListener(this, listener, true);
    }

    /** The listener gets no more values from this location. */
    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(this, listener);
    }

    /**
     * A second orderByChild replaces the first here; the SDK throws instead.
     */
    public Query orderByChild(String child) {
        return new Query(database, path, child);
    }

    public String getKey() {
        return path.length == 0 ? null : path[path.length - 1];
    }
}
