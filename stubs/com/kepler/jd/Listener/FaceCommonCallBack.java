// Stand-in for the Kepler SDK's FaceCommonCallBack (shop web-view SDK, not served).
package com.kepler.jd.Listener;

public interface FaceCommonCallBack {
    boolean callBack(Object... objects);
}
