// Stand-in for Firebase Authentication (not served here): the app only declares fields of these
// types, and signs nobody in.
package com.google.firebase.auth;

/**
 * No getInstance or sign-in methods here, unlike the SDK's class.
 */
public abstract class FirebaseAuth {

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth firebaseAuth);
    }
}
