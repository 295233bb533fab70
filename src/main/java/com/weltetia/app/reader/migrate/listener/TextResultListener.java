/*
 * Callback that receives a text token, either alone or paired with an integer code.
 */
package com.weltetia.app.reader.migrate.listener;

public interface TextResultListener {
    void onText(String token);

    void onTextWithCode(String token,int code);
}
