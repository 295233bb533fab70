/*
 * Loads the native encryption library and exposes its three native entry points, which take a
 * Context and content bytes and return bytes. loadNativeLibrary must run before any native method
 * is called, or those calls throw UnsatisfiedLinkError.
 */
package com.jd.cpa.security;

import android.content.Context;
import android.util.Log;

public class EncryptUtil {

    private static final String TAG = EncryptUtil.class.getSimpleName();
    public static boolean libraryLoaded = false;
    private static final int MAX_RETRY_COUNT = 3;
    
    public static void loadNativeLibrary(){
    	int retryCount = 0;
        
        // Makes up to three attempts and stops at the first success. libraryLoaded ends false only
        // if all three fail. For example, two failures and then a success log retry count 2.
        while (retryCount < MAX_RETRY_COUNT) {
            try {
                System.loadLibrary("jdcpaEncryptUtil");
                libraryLoaded = true;
                if (CpaConfig.debug)
                    Log.i(TAG, "load library successful " + retryCount);
                break;
            } catch (UnsatisfiedLinkError e) {
                libraryLoaded = false;
                if (CpaConfig.debug) {
                    Log.e(TAG, "load library UnsatisfiedLinkError " + retryCount);
                    e.printStackTrace();
                }
                retryCount ++;
            }
        }
    }
    
    
    public static native byte[] encrypt(Context context, byte[] content,
            int mode, boolean ngw, int hash, int key);
    
    public static native byte[] encryptHead(Context context, byte[] content,
            int mode, boolean ngw);
    
    public static native byte[] encryptSign(Context context, byte[] content,
            int mode, boolean ngw, int hash, int key);

}
