// Small working replacement for FileDownloader's util.IsIP (org.wlf file downloader, not served): tells
// whether a host, or the host of a URL, is a dotted IPv4 address.
package org.wlf.filedownloader.util;

import java.net.URI;
import java.util.regex.Pattern;

public class IsIP {
    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    public boolean isIP(String addr) {
        if (addr == null) {
            return false;
        }
        String host = addr.trim();
        if (host.contains("://")) {
            try {
                host = new URI(host).getHost();
            } catch (Exception e) {
                return false;
            }
            if (host == null) {
                return false;
            }
        }
        return IPV4.matcher(host).matches();
    }
}
