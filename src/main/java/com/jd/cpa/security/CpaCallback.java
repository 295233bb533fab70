/*
 * Receives CpaResult values through onFinish and onResult, and error text through onError.
 */
package com.jd.cpa.security;

public interface CpaCallback {
    
    public void onFinish(CpaResult result);
    
    public void onResult(CpaResult result);
    
    public void onError(String error);
}
