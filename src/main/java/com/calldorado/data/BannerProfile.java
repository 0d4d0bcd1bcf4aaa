package com.calldorado.data;

/**
 * One way to fill a banner zone: the ad provider ("dfp", "facebook", ...), its ad unit, the size
 * (DFP: "BANNER", "MEDIUM_RECTANGLE", "SMART_BANNER" or "width:height", comma separated;
 * Facebook: "IMAGE" or "VIDEO").
 */
public class BannerProfile {

    private String provider;
    private String adUnitId;
    private String size;

    public BannerProfile(String provider, String adUnitId, String size) {
        this.provider = provider;
        this.adUnitId = adUnitId;
        this.size = size;
    }

    public void initFrom(BannerProfile other) {
        provider = other.provider;
        adUnitId = other.adUnitId;
        size = other.size;
    }

    /**
     * Usable when naming a provider.
     */
    public boolean isValid() {
        return provider != null && !provider.isEmpty();
    }

    public String getProvider() {
        return provider;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getSize() {
        return size;
    }
}
