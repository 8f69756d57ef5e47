/*
 * Adds profile fields to the patron type as plain getter and setter pairs, with no validation or
 * conversion; an unset field stays null.
 */
package extended.expresscheck.data;

/**
 * A patron with the profile fields; birthday is yyyy-MM-dd.
 */
public class PatronDetails extends PatronDto {
    /**
     * Kept as text and never parsed here, so the date format holds only if whoever sets it keeps
     * to it.
     */
    private String birthday;
    private String phone;
    private String email;
    /**
     * Boxed, so an absent score stays null instead of defaulting to zero.
     */
    private Integer score;
    private String zip;

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(final String birthday) {
        this.birthday = birthday;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(final String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(final String email) {
        this.email = email;
    }

    public Integer getScore() {
        return score;
    }

    public void setScore(final Integer score) {
        this.score = score;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(final String zip) {
        this.zip = zip;
    }
}
