/*
 * Callback through which a splash load reports either a loaded splash or none.
 */
package com.weltetia.app.reader.main_activity.splash;

import com.weltetia.sdk.jdreader.common.Splash;

public interface SplashLoadListener {

    void onSplashLoaded(Splash splash);

    void onNoSplash();
}
