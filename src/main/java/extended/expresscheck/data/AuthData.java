/*
 * Holds the access token, refresh token and login name of one account as an immutable,
 * serializable value. Equality and hashing cover all three fields, so two instances match only
 * when both tokens and the login are equal. A caller can therefore spot a token change by
 * comparing an old instance with a new one.
 */
package extended.expresscheck.data;

import java.io.Serializable;
import java.util.Objects;

/**
 * The tokens of the logged-in account, kept on disk by AuthUtil.
 */
public class AuthData implements Serializable {
    /**
     * Fixed serial version, so a stored instance still reads back while the class shape stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private final String accessToken;
    private final String refreshToken;
    private final String login;

    public AuthData(String accessToken, String refreshToken, String login) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.login = login;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getLogin() {
        return login;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AuthData)) return false;
        AuthData that = (AuthData) o;
        // Objects.equals accepts null in any field, and two nulls count as equal.
        return Objects.equals(accessToken, that.accessToken)
                && Objects.equals(refreshToken, that.refreshToken)
                && Objects.equals(login, that.login);
    }

    @Override
    public int hashCode() {
        return Objects.hash(accessToken, refreshToken, login);
    }
}
