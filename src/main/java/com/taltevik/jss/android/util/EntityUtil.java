/*
 * Releases an HTTP entity's content by closing its stream, but only for streaming entities; a null
 * entity or null content is a no-op.
 */
package com.taltevik.jss.android.util;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;

public class EntityUtil {

    /**
     * 关闭流式Entity的内容流
     */
    public static void consume(final HttpEntity entity) throws IOException {
        if(entity == null) {
            return;
        }

        if(entity.isStreaming()) {
            InputStream content = entity.getContent();
            if(content != null) {
                content.close();
            }
        }
    }
}
