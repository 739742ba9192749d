package common.base.app.util;

import common.core.app.AppSetup;

/** The watch app's name for {@link AppSetup} (ContextUtils.init(context) at start). */
public class ContextUtils extends AppSetup {
}
