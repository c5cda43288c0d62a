package com.facebook.login;

/**
 * Stand-in for Facebook's login service, which can't be had here. It holds no session of its own:
 * the app only calls getInstance() and logOut() when a Facebook user signs out.
 */
public class LoginManager {
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * Empty, unlike Facebook's, which clears the current access token.
     */
    public void logOut() {
    }
}
