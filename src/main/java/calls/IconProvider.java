package calls;

import core.IconUtils;

/**
 * The WIC's icons; the same as IconUtils's.
 */
public class IconProvider extends IconUtils {
}
