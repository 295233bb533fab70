/*
 * Starts the shared diagnostics for an error report. The IP echo request, host lookups and pings
 * all run asynchronously and fill ErrorParametersBean later, while the logged-in user's pin is set
 * immediately.
 */
package com.weltetia.sdk.jdreader.common.error.collect;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.error.AsyncClientIPAddress;

import org.wlf.filedownloader.error.ErrorParametersBean;

public class ErrorInfoPublicParam {

    public void setPublicParam(){
        new AsyncClientIPAddress().getClientIPAddress();

        new AsyncNslookup().getAllNslookup();

        new PingReachable().pingAll();

        ErrorParametersBean.getInstance().setPin(JDReadApplicationLike.getInstance().getLoginUserPin());
    }
}
