// Stand-in for the Kepler SDK's AsyncInitListener (shop web-view SDK, not served).
package com.kepler.jd.Listener;

public interface AsyncInitListener {
    void onSuccess();

    void onFailure();
}
