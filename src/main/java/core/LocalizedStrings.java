package core;

import app.calls.Localization;

/**
 * The SDK's texts under their core name; getInstance gives Localization's strings.
 */
public class LocalizedStrings extends Localization {
}
