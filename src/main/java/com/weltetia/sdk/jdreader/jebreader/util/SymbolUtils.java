/*
 * Classifies single chars by comparing them with fixed code-point ranges and single values.
 * isSymbol extends isCnSymbol and isEnSymbol, and isPunctuation extends isCjkPunc and isEnPunc.
 * All methods are static and stateless, and U+FF65 passes both isSymbol and isPunctuation.
 */
package com.weltetia.sdk.jdreader.jebreader.util;

public class SymbolUtils {
    /**
     * True when either helper matches or the char falls in one of the extra ranges below. The
     * checks short-circuit from left to right, so their order only affects speed.
     */
    public static boolean isSymbol(char ch) {
        return isCnSymbol(ch) || isEnSymbol(ch) ||
                ('\u2010' <= ch && ch <= '\u2017') ||
                ('\u2020' <= ch && ch <= '\u2027') ||
                ('\u2b00' <= ch && ch <= '\u2bff') ||
                ('\uff03' <= ch && ch <= '\uff06') ||
                ('\uff08' <= ch && ch <= '\uff0b') ||
                (ch == '\uff0d') ||
                (ch == '\uff0f') ||
                ('\uff1c' <= ch && ch <= '\uff1e') ||
                (ch == '\uff20') ||
                (ch == '\uff65') ||
                ('\uff3b' <= ch && ch <= '\uff40') ||
                ('\uff5b' <= ch && ch <= '\uff60') ||
                (ch == '\uff62') ||
                (ch == '\uff63') ||
                (ch == '\u0032') || // 字符'2'
                (ch == '\u3000'); // 空格
    }

    /**
     * Together with isCjkPunc, this splits U+3001 to U+303F between the two methods: U+3004 to
     * U+301C and U+3020 to U+303F land here, and the rest land there.
     */
    public static boolean isCnSymbol(char ch) {
        return ('\u3004' <= ch && ch <= '\u301c') ||
               ('\u3020' <= ch && ch <= '\u303f');
    }

    /**
     * Each range is an inclusive ASCII span, e.g. '['..'`' covers [ \ ] ^ _ ` and '#'..'&' covers
     * # $ % &.
     */
    public static boolean isEnSymbol(char ch) {
        return (ch == '@') ||
               (ch == '-') ||
               (ch == '/') ||
               ('#' <= ch && ch <= '&') ||
               ('(' <= ch && ch <= '+') ||
               ('<' <= ch && ch <= '>')  ||
               ('[' <= ch && ch <= '`') ||
               ('{' <= ch && ch <= '~');
    }

    public static boolean isPunctuation(char ch) {
        return isCjkPunc(ch) || isEnPunc(ch) ||
               ('\u2018' <= ch && ch <= '\u201f') ||
               ch == '\uff01' ||
               ch == '\uff02' ||
               ch == '\uff07' ||
               ch == '\uff0c' ||
               ch == '\uff1a' ||
               ch == '\uff1b' ||
               ch == '\uff1f' ||
               ch == '\uff61' ||
               ch == '\uff0e' ||
               ch == '\uff65';
    }

    public static boolean isEnPunc(char ch) {
        // The range '!'..'"' covers just ! and the double quote.
        return ('!' <= ch && ch <= '\"') ||
                ch == '\'' ||
                ch == ',' ||
                ch == '.' ||
                ch == ':' ||
                ch == ';' ||
                ch == '?';
    }

    public static boolean isCjkPunc(char ch) {
        return ('\u3001' <= ch && ch <= '\u3003') ||
               ('\u301d' <= ch && ch <= '\u301f');
    }
}
