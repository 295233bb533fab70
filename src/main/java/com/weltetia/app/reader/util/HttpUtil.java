package com.weltetia.app.reader.util;

/**
 * The old request layer's result holder: what an answered request brought back.
 */
public class HttpUtil {

    /**
     * The status code and the text of a response.
     */
    public static class ResultObject {
        public int statusCode;
        public String content;

        public ResultObject() {
        }

        public ResultObject(int statusCode, String content) {
            this.statusCode = statusCode;
            this.content = content;
        }
    }
}
