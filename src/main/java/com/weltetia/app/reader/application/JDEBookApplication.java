/*
 * Android entry point whose constructor has Tinker load the delegate class JDReadApplicationLike
 * through TinkerLoader, with every Tinker patch type enabled.
 */
package com.weltetia.app.reader.application;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

public class JDEBookApplication extends TinkerApplication {

    public JDEBookApplication() {
        super(ShareConstants.TINKER_ENABLE_ALL, "com.weltetia.app.reader.application.JDReadApplicationLike",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }

}
