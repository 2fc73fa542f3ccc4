// Stand-in for Google Sign-In (play-services-auth is not served): only the members the app calls.
// The stand-in never signs anyone in, so no instance is ever made.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {
    private final String id;
    private final String email;

    private GoogleSignInAccount(String id, String email) {
        this.id = id;
        this.email = email;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }
}
