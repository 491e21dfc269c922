/*
 * Immutable sign-in body; its one constructor takes the email and password.
 */
package hr.fenmera.adeopos.integration.restful.firebase.model;

/**
 * Body of the Identity Toolkit accounts:signInWithPassword call
 */
public class SignInWithPasswordRequest {
    private final String email;
    private final String password;
    private final boolean returnSecureToken;

    public SignInWithPasswordRequest(String email, String password) {
        this.email = email;
        this.password = password;
        // Always true, so the sign-in answer includes an ID token and a refresh token.
        this.returnSecureToken = true;
    }
}
