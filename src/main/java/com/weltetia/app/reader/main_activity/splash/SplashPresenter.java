/*
 * Two presenter operations: loading the splash screen and setting up the install channel.
 */
package com.weltetia.app.reader.main_activity.splash;

public interface SplashPresenter {

    void loadSplash();

    void initChannel();
}
