package hr.fenmera.adeopos.integration.restful.firebase.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the Secure Token call that exchanges a refresh token for a new ID token
 */
public class TokenRequest {
    @SerializedName("grant_type")
    private final String grantType;
    @SerializedName("refresh_token")
    private final String refreshToken;

    public TokenRequest(String refreshToken) {
        this.grantType = "refresh_token";
        this.refreshToken = refreshToken;
    }
}
