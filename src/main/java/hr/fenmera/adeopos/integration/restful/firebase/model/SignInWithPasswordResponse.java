package hr.fenmera.adeopos.integration.restful.firebase.model;

/**
 * Answer of accounts:signInWithPassword: the ID token, the refresh token, and how long (in seconds) the ID token
 * stays valid
 */
public class SignInWithPasswordResponse {
    private String idToken;
    private String refreshToken;
    private String expiresIn;

    public String getIdToken() {
        return idToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getExpiresIn() {
        return expiresIn;
    }
}
