package app.calls;

/**
 * The banner of one zone, handed by a BannerRequest to the bound BannerLoadingService.
 */
public class AdLoader {

    private final String zone;

    public AdLoader(String zone) {
        this.zone = zone;
    }

    public String getZone() {
        return zone;
    }
}
