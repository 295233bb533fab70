/*
 * Callbacks MainActivity implements to show a splash or fall back to the cached one.
 */
package com.weltetia.app.reader.main_activity.view;

import com.weltetia.sdk.jdreader.common.Splash;

public interface SplashView {

    void showSplash(Splash splash);

    void loadCachedSplash();

}
