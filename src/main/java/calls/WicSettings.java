package calls;

import app.calls.Localization;

/**
 * The WIC's settings: the name shown until the caller is known, in the current language.
 */
public class WicSettings {

    public final String defaultName = Localization.getInstance().unknownCaller;

    public static WicSettings getSettings() {
        return new WicSettings();
    }
}
