/*
 * Derives a book SKU from the file name in a cloud-disk document's source path. It gives 0 when
 * the document's cloud-disk flag is not 2 or the name does not parse as a long.
 */
package com.weltetia.sdk.jdreader.jebreader.util;

import com.weltetia.sdk.jdreader.common.Document;

public class BookInfoUtils {

    /**
     * 从网盘书籍的Document对象中获取书籍sku
     */
    public static long getDocumentSku(Document document) {
        long sku = 0;
        if (document.getFromCloudDisk() == 2) {
            String source = document.getBookSource();
            if (source.lastIndexOf("/") > 0 && source.lastIndexOf(".") > 0 && (source.lastIndexOf("/") < source.lastIndexOf("."))) {
                // For example, a source "/disk/30123.epub" yields 30123, but only when the last
                // slash comes after index 0 and before the last dot.
                String result = source.substring(source.lastIndexOf("/") + 1, source.lastIndexOf("."));
                try {
                    sku = Long.parseLong(result);
                } catch (NumberFormatException e) {
                    sku = 0;
                }
            }
        }
        return sku;
    }

}
