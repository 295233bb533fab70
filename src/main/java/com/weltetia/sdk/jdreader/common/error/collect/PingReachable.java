/*
 * Checks the reachability of four fixed hosts for error reports. pingAll starts one thread per
 * host, so all four run in parallel and the call returns at once. Each thread resolves every
 * address of its host, tests each one, and writes a comma-joined summary into the matching
 * ErrorParametersBean field.
 */
package com.weltetia.sdk.jdreader.common.error.collect;

import com.weltetia.sdk.jdreader.common.base.utils.URLText;

import java.net.InetAddress;

import org.wlf.filedownloader.error.ErrorParametersBean;

public class PingReachable {


    /**
     * Ping所有待测域名
     */
    public void pingAll(){
        new PingThread("storage.360buyimg.com").start();
        new PingThread("storage.jd.com").start();
        new PingThread("jss.jd.com").start();
        new PingThread("rights-e.jd.com").start();
    }

    private class PingThread extends Thread{
        private String domain;

        public PingThread(String domain){
            this.domain = domain;
        }

        @Override
        public void run() {
            super.run();
            try{
                InetAddress[] inetAddrs = InetAddress.getAllByName(URLText.hostName(domain));
                String mString = "";

                for (InetAddress addr : inetAddrs) {
                    String str = "Name:" + addr.getHostName()
                            + ",Addr:" + addr.getHostAddress()
                            + ",Reach:" + addr.isReachable(3000)+",";
                    mString += str;
                }

                switch (domain){
                    case "storage.360buyimg.com":
                        ErrorParametersBean.getInstance().setPing360buyimgResult(mString);
                        break;
                    case "storage.jd.com":
                        ErrorParametersBean.getInstance().setPingStorageResult(mString);
                        break;
                    case "jss.jd.com":
                        ErrorParametersBean.getInstance().setPingJSSResult(mString);
                        break;
                    case "rights-e.jd.com":
                        ErrorParametersBean.getInstance().setPingRightsResult(mString);
                        break;
                    default:
                        break;
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }
}
