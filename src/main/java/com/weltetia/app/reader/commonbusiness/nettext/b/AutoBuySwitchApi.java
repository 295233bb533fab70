/*
 * Declares setting and reading the auto-buy switch, with no return values.
 */
package com.weltetia.app.reader.commonbusiness.nettext.b;

public interface AutoBuySwitchApi {

    void setAutoBuySwitchStatus(int on_off);

    void getAutoBuySwitchStatus();

}
