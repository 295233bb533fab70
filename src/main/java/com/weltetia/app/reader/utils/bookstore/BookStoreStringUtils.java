/*
 * Static helpers for bookstore data: one strips bracketed annotations from author names, the other
 * rounds a float score to one decimal place.
 */
package com.weltetia.app.reader.utils.bookstore;

import java.text.DecimalFormat;

/**
 * 书店用到的String工具类
 */
public class BookStoreStringUtils {

    /**
     * 去除目前规则中的 作者 中不正规的 字符
     * @param author 作者名
     */
    public static String replaceAuthorInvalidStr(String author){
        try{
            // Six passes, each deleting a bracketed run: one CJK character in full-width or ASCII
            // parentheses, or letters, digits, spaces, commas and periods in either parenthesis
            // style, square brackets or 【】; e.g. "张三(ed.)" becomes "张三".
            author = author.replaceAll("\\（[\\u4e00-\\u9fa5]）", "")
                    .replaceAll("\\([\\u4e00-\\u9fa5]\\)", "")
                    .replaceAll("\\（[A-Za-z0-9\\s,，.。]*\\）", "")
                    .replaceAll("\\([A-Za-z0-9\\s,，.。]*\\)", "")
                    .replaceAll("\\[[A-Za-z0-9\\s,，.。]*\\]", "")
                    .replaceAll("\\【[A-Za-z0-9\\s,，.。]*\\】", "");
        }catch(Exception e){
            // On any exception, such as a null author, the input is returned as it was.
            e.printStackTrace();
        }
        return author;
    }

    public static float floatConvertToOneDecimal(float number){
        float score = number;
        try{
            // Zero is returned as is; otherwise 3.46f formats to "3.5" and parses back to 3.5f,
            // and a failed parse of the formatted text yields 0.
            if(number != 0){
                DecimalFormat df  = new DecimalFormat("0.0");
                String rounded=df.format(number);
                score = Float.valueOf(rounded);
            }
        }catch(Exception e){
            e.printStackTrace();
            score = 0;
        }
        return score;
    }
}
