/*
 * Mutable bean of three strings with a getter and setter for each. Nothing here checks or trims
 * them, so an empty or null user name, password or device id is kept exactly as set.
 */
package extended.expresscheck.data;

/**
 * Credentials sent to log in or to verify the master account.
 */
public class TokenRequest {
    private String userName;
    private String password;
    private String deviceId;

    public String getUserName() {
        return userName;
    }

    public void setUserName(final String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(final String password) {
        this.password = password;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(final String deviceId) {
        this.deviceId = deviceId;
    }
}
