package com.weltetia.app.reader.activity;

import com.weltetia.app.reader.entity.RsaKeyInfo;

/**
 * Ends the key exchange screen with the keys it has (finishWithKey tells valid from invalid ones).
 */
class RsaFinishCallback implements Runnable {
    private final RsaEncodeActivity activity;
    private final RsaKeyInfo keys;

    RsaFinishCallback(RsaEncodeActivity activity, RsaKeyInfo keys) {
        this.activity = activity;
        this.keys = keys;
    }

    @Override
    public void run() {
        activity.finishWithKey(keys);
    }
}
