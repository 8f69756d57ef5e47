package extended.expresscheck.data;

/**
 * Access and refresh tokens returned by the proxy on login or refresh.
 */
public class TokenResponse {
    /**
     * Both tokens come together, and AuthData has final fields, so new tokens need a new AuthData.
     */
    private String accessToken;
    private String refreshToken;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(final String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(final String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
