// Stand-in for Firebase Realtime Database's DatabaseError: the in-memory tree never fails a read,
// so no instance is ever made.
package com.google.firebase.database;

/**
 * Has no members here, unlike the SDK's class with getCode and getMessage.
 */
public class DatabaseError {
}
