/*
 * Wraps Base64Codec to convert strings to and from Base64, using the platform default charset.
 * encode and decode use flag 0 and return null after printing any exception. The Mode2 and Mode11
 * pairs pass flags 2 and 11 and let exceptions propagate.
 */
package com.jd.cpa.security;

public class StringCodec {
    
    public static String encode(String content) {
        String returnStr = null;
        try {
            returnStr = Base64Codec.encodeToString(content.getBytes(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return returnStr;
    }
    
    public static String decode(String encodedContent) {
        String returnStr = null;
        try {
            byte[] decode = Base64Codec.decode(encodedContent, 0);
            returnStr = new String(decode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnStr;
    }
    
    /**
     * Data encoded by one Mode method should be decoded by its partner, since each pair uses the
     * same flag value.
     */
    public static byte[] encodeMode2(String content) throws Exception {
        
        return Base64Codec.encode(content.getBytes(), 2);
    }
    
    public static String decodeMode2(byte[] encodedContent) throws Exception {
        
        return new String(Base64Codec.decodeBytes(encodedContent, 2));
    }
    
    public static byte[] encodeMode11(String content) throws Exception {
        
        return Base64Codec.encode(content.getBytes(), 11);
    }
    
    public static String decodeMode11(byte[] encodedContent) throws Exception {
        
        return new String(Base64Codec.decodeBytes(encodedContent, 11));
    }
}
