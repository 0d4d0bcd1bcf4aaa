package core;

import app.calls.Localization;

/**
 * The tab bar's texts; getInstance gives Localization's strings.
 */
public class TabStrings extends Localization {
}
