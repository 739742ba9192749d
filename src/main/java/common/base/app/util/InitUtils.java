package common.base.app.util;

import app.core.util.AppUtils;

/** The watch app's name for {@link AppUtils} (InitUtils.init() at start). */
public class InitUtils extends AppUtils {
}
