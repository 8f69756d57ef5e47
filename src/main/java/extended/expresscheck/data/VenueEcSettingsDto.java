/*
 * Holds a venue's POS settings: names for tender, reward tender, service charge and fee, the POS
 * type, a fee amount with its FeeType, a tax rate, a RoundMethod, polling and token numbers,
 * version strings, email flags, and a free-form JSON object of plugin settings. Most fields are
 * plain boxed values stored as given and null until set. The plugin settings differ: they are held
 * as a Jackson ObjectNode, parsed from JSON text through the mapper ClientProvider shares and
 * turned back into text by the node's toString, with a second getter that hands out the node
 * itself.
 */
package extended.expresscheck.data;

import com.fasterxml.jackson.databind.node.ObjectNode;

import extended.expresscheck.rest.ClientProvider;

import java.io.IOException;
import java.math.BigDecimal;

/**
 * No toString is defined, so printing an instance, as VenueDto.toString does, gives Object's
 * default class-and-hash text.
 */
public class VenueEcSettingsDto {

    /**
     * Two Long ids, this one and id below, are kept apart with separate accessors, and nothing
     * links them.
     */
    private Long venueEcSettingsId;

    private Long id;

    private String name;

    /**
     * Boxed Integer, so null when unset; no unit or range is checked here.
     */
    private Integer pollPaymentsDelay;

    private String tenderTypeName;

    private String rewardTenderTypeName;

    private String serviceChargeName;

    /**
     * Held as a parsed tree, not text; the String accessors further down convert on each call.
     */
    private ObjectNode posPluginSettings;

    private Integer maxWorsktationCount;

    /**
     * Holds one PosName constant, or null when unset.
     */
    private PosName posType;

    private Integer refreshTokenExpiration;

    /**
     * Version values are plain strings, both here and in overrideVersion; no comparison or parsing
     * happens in this class.
     */
    private String ecVersion;

    /**
     * Stored as given; nothing in this class combines posFee with posFeeType or posTaxRate.
     */
    private BigDecimal posFee;

    private FeeType posFeeType;

    private String posFeeName;

    private BigDecimal posTaxRate;

    private String posOrder;

    /**
     * One of the four RoundMethod constants, or null; this class only stores it.
     */
    private RoundMethod roundingMethod;

    private String overrideVersion;

    /**
     * Both email flags are boxed, so null is possible besides true and false.
     */
    private Boolean heartbeatPosStatusEmailEnabled;

    private Boolean heartbeatInternetStatusEmailEnabled;

    public Long getVenueEcSettingsId() {
        return venueEcSettingsId;
    }

    public void setVenueEcSettingsId(final Long venueEcSettingsId) {
        this.venueEcSettingsId = venueEcSettingsId;
    }

    public Integer getPollPaymentsDelay() {
        return pollPaymentsDelay;
    }

    public void setPollPaymentsDelay(final Integer pollPaymentsDelay) {
        this.pollPaymentsDelay = pollPaymentsDelay;
    }

    public String getTenderTypeName() {
        return tenderTypeName;
    }

    public void setTenderTypeName(final String tenderTypeName) {
        this.tenderTypeName = tenderTypeName;
    }

    public String getRewardTenderTypeName() {
        return rewardTenderTypeName;
    }

    public void setRewardTenderTypeName(final String rewardTenderTypeName) {
        this.rewardTenderTypeName = rewardTenderTypeName;
    }

    public String getServiceChargeName() {
        return serviceChargeName;
    }

    public void setServiceChargeName(final String serviceChargeName) {
        this.serviceChargeName = serviceChargeName;
    }

    /**
     * Get the POS plugin settings as a node.
     *
     * @return ObjectNode holding the settings
     */
    public ObjectNode getPosPluginSettingsNode() {
        // Returns the live node, so edits made to it change this object and what
        // getPosPluginSettings returns next.
        return this.posPluginSettings;
    }

    /**
     * Return the node as a string
     *
     * @return JSON string of node
     */
    public String getPosPluginSettings() {
        // Null when no settings were set or when parsing failed.
        return this.posPluginSettings == null ? null : this.posPluginSettings.toString();
    }

    /**
     * The string is parsed through the shared ClientProvider mapper; null sets no node. Invalid JSON
     * is only printed and the old node is kept.
     */
    public void setPosPluginSettings(final String posPluginSettings) {
        try {
            // Text that parses to a JSON object, e.g. {"a":1}, is stored as a node, while an array
            // such as [1] or a scalar fails the cast with ClassCastException, which this catch
            // does not handle.
            this.posPluginSettings = posPluginSettings == null ? null
                    : (ObjectNode) ClientProvider.mapper.readTree(posPluginSettings);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public Integer getMaxWorsktationCount() {
        return maxWorsktationCount;
    }

    public void setMaxWorsktationCount(final Integer maxWorsktationCount) {
        this.maxWorsktationCount = maxWorsktationCount;
    }

    public Integer getRefreshTokenExpiration() {
        return refreshTokenExpiration;
    }

    public void setRefreshTokenExpiration(Integer refreshTokenExpiration) {
        this.refreshTokenExpiration = refreshTokenExpiration;
    }

    public String getEcVersion() {
        return ecVersion;
    }

    public void setEcVersion(String ecVersion) {
        this.ecVersion = ecVersion;
    }

    public BigDecimal getPosFee() {
        return posFee;
    }

    public void setPosFee(BigDecimal posFee) {
        this.posFee = posFee;
    }

    public String getPosFeeName() {
        return posFeeName;
    }

    public void setPosFeeName(String posFeeName) {
        this.posFeeName = posFeeName;
    }

    public BigDecimal getPosTaxRate() {
        return posTaxRate;
    }

    public void setPosTaxRate(BigDecimal posTaxRate) {
        this.posTaxRate = posTaxRate;
    }

    public String getPosOrder() {
        return posOrder;
    }

    public void setPosOrder(String posOrder) {
        this.posOrder = posOrder;
    }

    public String getOverrideVersion() {
        return overrideVersion;
    }

    public void setOverrideVersion(final String overrideVersion) {
        this.overrideVersion = overrideVersion;
    }

    public Boolean getHeartbeatPosStatusEmailEnabled() {
        return heartbeatPosStatusEmailEnabled;
    }

    public void setHeartbeatPosStatusEmailEnabled(final Boolean heartbeatPosStatusEmailEnabled) {
        this.heartbeatPosStatusEmailEnabled = heartbeatPosStatusEmailEnabled;
    }

    public Boolean getHeartbeatInternetStatusEmailEnabled() {
        return heartbeatInternetStatusEmailEnabled;
    }

    public void setHeartbeatInternetStatusEmailEnabled(final Boolean heartbeatInternetStatusEmailEnabled) {
        this.heartbeatInternetStatusEmailEnabled = heartbeatInternetStatusEmailEnabled;
    }

    public Long getId() {
        return id;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public PosName getPosType() {
        return posType;
    }

    public void setPosType(final PosName posType) {
        this.posType = posType;
    }

    public FeeType getPosFeeType() {
        return posFeeType;
    }

    public void setPosFeeType(final FeeType posFeeType) {
        this.posFeeType = posFeeType;
    }

    public RoundMethod getRoundingMethod() {
        return roundingMethod;
    }

    public void setRoundingMethod(final RoundMethod roundingMethod) {
        this.roundingMethod = roundingMethod;
    }
}
