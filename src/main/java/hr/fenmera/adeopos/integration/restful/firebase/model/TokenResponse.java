package hr.fenmera.adeopos.integration.restful.firebase.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the Secure Token call: the new ID token, the (possibly new) refresh token and how long (in seconds)
 * the ID token stays valid
 */
public class TokenResponse {
    @SerializedName("id_token")
    private String idToken;
    @SerializedName("refresh_token")
    private String refreshToken;
    @SerializedName("expires_in")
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
