package com.google.firebase.auth;

/**
 * Stand-in for Firebase's sign-in service, which can't be had here. It holds no session of its
 * own: the app only calls getInstance() and signOut() when the user signs out.
 */
public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return instance;
    }

    /**
     * Empty, unlike Firebase's, which clears the signed-in user.
     */
    public void signOut() {
    }
}
