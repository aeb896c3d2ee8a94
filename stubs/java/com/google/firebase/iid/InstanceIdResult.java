// Stand-in for Firebase's InstanceIdResult (a plain stand-in for the sign-in/messaging service):
// holds the install's id token.
package com.google.firebase.iid;

public class InstanceIdResult {
    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
