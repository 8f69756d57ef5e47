/*
 * Holds a venue's id, name, boolean flags, tip percentage text and its VenueEcSettingsDto
 * settings. An instance can be built empty and filled by setters, or copied from another VenueDto,
 * where the settings object is copied and every other field takes the same value or reference.
 */
package extended.expresscheck.data;

import extended.expresscheck.rest.ClientProvider;

public class VenueDto {

    private String id;

    private String name;

    /**
     * The flags are boxed Booleans, so each can be null, besides true or false, when never set.
     */
    private Boolean demo;

    private Boolean favorite;

    private Boolean pushEnable;

    private Boolean favoriteEmail;

    private Boolean favoriteAlert;

    private Boolean active;

    /**
     * Set and returned by reference, so changes made through getVenueSettings show in this venue.
     */
    private VenueEcSettingsDto venueSettings;

    /**
     * Kept as text; nothing in this class parses it as a number.
     */
    private String patronChargeTipPercentage;

    /**
     * Copy constructor. The fields are copied one by one, and venueSettings is copied through the
     * shared mapper, so changes to the copy's settings are not seen by the original.
     */
    public VenueDto(VenueDto venue) {
        // Reading venue's fields throws NullPointerException when venue is null, before any field
        // is set.
        this.id = venue.getId();
        this.name = venue.getName();
        this.demo = venue.getDemo();
        this.favorite = venue.getFavorite();
        this.pushEnable = venue.getPushEnable();
        this.favoriteEmail = venue.getFavoriteEmail();
        this.favoriteAlert = venue.getFavoriteAlert();
        this.active = venue.getActive();
        this.venueSettings = ClientProvider.mapper.convertValue(venue.getVenueSettings(), VenueEcSettingsDto.class);
        this.patronChargeTipPercentage = venue.getPatronChargeTipPercentage();
    }

    /**
     * Leaves every field null, since all of them are object types.
     */
    public VenueDto() {
    }

    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public Boolean getDemo() {
        return demo;
    }

    public void setDemo(final Boolean demo) {
        this.demo = demo;
    }

    public Boolean getFavorite() {
        return favorite;
    }

    public void setFavorite(final Boolean favorite) {
        this.favorite = favorite;
    }

    public Boolean getPushEnable() {
        return pushEnable;
    }

    public void setPushEnable(final Boolean pushEnable) {
        this.pushEnable = pushEnable;
    }

    public Boolean getFavoriteEmail() {
        return favoriteEmail;
    }

    public void setFavoriteEmail(final Boolean favoriteEmail) {
        this.favoriteEmail = favoriteEmail;
    }

    public Boolean getFavoriteAlert() {
        return favoriteAlert;
    }

    public void setFavoriteAlert(final Boolean favoriteAlert) {
        this.favoriteAlert = favoriteAlert;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(final Boolean active) {
        this.active = active;
    }

    public VenueEcSettingsDto getVenueSettings() {
        return venueSettings;
    }

    public void setVenueSettings(final VenueEcSettingsDto venueSettings) {
        this.venueSettings = venueSettings;
    }

    public String getPatronChargeTipPercentage() {
        return patronChargeTipPercentage;
    }

    public void setPatronChargeTipPercentage(final String patronChargeTipPercentage) {
        this.patronChargeTipPercentage = patronChargeTipPercentage;
    }

    @Override
    public String toString() {
        // Flags print as true, false or null; venueSettings prints as Object's default text, since
        // VenueEcSettingsDto has no toString; only name and the tip percentage are quoted.
        final StringBuilder sb = new StringBuilder("VenueDto{");
        sb.append("id=").append(id);
        sb.append(", name='").append(name).append('\'');
        sb.append(", demo=").append(demo);
        sb.append(", favorite=").append(favorite);
        sb.append(", pushEnable=").append(pushEnable);
        sb.append(", favoriteEmail=").append(favoriteEmail);
        sb.append(", favoriteAlert=").append(favoriteAlert);
        sb.append(", active=").append(active);
        sb.append(", venueSettings=").append(venueSettings);
        sb.append(", patronChargeTipPercentage='").append(patronChargeTipPercentage).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
