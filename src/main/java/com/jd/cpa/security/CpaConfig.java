/*
 * Holds the SDK's constants and static switches for debug logging and beta endpoints, and picks
 * the request URL from those switches. Other classes read debug directly. The beta flags should be
 * set through setBetaFlags, because only it recomputes the beta switch that both URL getters check
 * first.
 */
package com.jd.cpa.security;

import com.weltetia.sdk.jdreader.common.base.utils.URLText;

public class CpaConfig {

    public final static String CLIENT_NAME = "jdAndroidClient";
    protected final static String SDK_VERSION = "2.0.0";
    protected final static String SDK_CLIENT = "cpasdk";

    public final static String CPA_FLAG = "cpaFlag";

    public final static String CPA_FLAG_APP_START = "cpaFlag_appStart";
    
    protected static final int TIMEOUT_MS = 60000;
    
    private static final String NGW_URL = URLText.CPA_URL;
    private static final String NGW_CARE_URL = URLText.CPA_CARE_URL;
    private static final String CPA_BETA_URL = URLText.CPA_BETA_URL;
    private static final String CPA_TALK_BETA_URL = URLText.CPA_TALK_BETA_URL;
    protected static final HttpMethod HTTP_METHOD = HttpMethod.POST;
    public static boolean debug = false;
    private static boolean beta = false;
    private static boolean betaCpa = false;
    private static boolean betaCpaTalk = false;
    
    
    public static boolean isBetaCpa() {
        return betaCpa;
    }

    /**
     * Changes only betaCpa. beta keeps the value setBetaFlags last gave it, so the URL getters may
     * ignore this change.
     */
    public static void setBetaCpa(boolean betaCpa) {
        CpaConfig.betaCpa = betaCpa;
    }

    public static boolean isBetaCpaTalk() {
        return betaCpaTalk;
    }

    public static void setBetaCpaTalk(boolean betaCpaTalk) {
        CpaConfig.betaCpaTalk = betaCpaTalk;
    }
    
    /**
     * beta becomes true when either flag is true. For example, (false, true) gives beta true, and
     * getCpaUrl then returns NGW_CARE_URL.
     */
    public static void setBetaFlags(boolean betaCpa, boolean betaCpaTalk) {
        CpaConfig.betaCpa = betaCpa;
        CpaConfig.betaCpaTalk = betaCpaTalk;
        if(betaCpa||betaCpaTalk){
            beta = true;
        }else{
            beta = false;
        }
    }

    public static void setDebug(boolean debug){
        CpaConfig.debug = debug;
    }
    
    /**
     * With beta false, NGW_URL is returned whatever the other flags hold. Otherwise betaCpa wins
     * over betaCpaTalk and gives CPA_TALK_BETA_URL, and every other case gives NGW_CARE_URL.
     */
    public static String getCpaTalkUrl() {
        String url = NGW_CARE_URL;
        if (betaCpa) {
            url = CPA_TALK_BETA_URL;
        } else if (betaCpaTalk) {
            url = NGW_CARE_URL;
        }
        if (!beta)
            return NGW_URL;
        else
            return url;
    }

    /**
     * Makes the same choice as getCpaTalkUrl, except that betaCpa selects CPA_BETA_URL.
     */
    public static String getCpaUrl() {
        String url = NGW_CARE_URL;
        if (betaCpa) {
            url = CPA_BETA_URL;
        } else if (betaCpaTalk) {
            url = NGW_CARE_URL;
        }
        if (!beta)
            return NGW_URL;
        else
            return url;
    }

    enum HttpMethod { POST, GET }
}
