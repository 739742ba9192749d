package core.base.app.util;

import app.core.util.Toaster;

/** The watch green view's name for {@link Toaster} (new NoticeHelper().announce(text)). */
public class NoticeHelper extends Toaster {
}
