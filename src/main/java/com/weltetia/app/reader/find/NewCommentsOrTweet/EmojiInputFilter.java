/*
 * Drops typed or pasted text that is exactly one code point from a fixed set of emoji and symbol
 * ranges by returning an empty replacement; any other input is kept as given.
 */
package com.weltetia.app.reader.find.NewCommentsOrTweet;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.HashSet;
import java.util.Set;

public class EmojiInputFilter implements InputFilter {

    /**
     * Filled once in the static block and only read afterwards; each entry is a one-code-point
     * string.
     */
    private static Set<String> emojiSet;

    static {
        emojiSet = new HashSet<String>();
        addEmojiRange(emojiSet, 0x1F601, 0x1F64F);
        addEmojiRange(emojiSet, 0x2702, 0x27B0);
        addEmojiRange(emojiSet, 0x1F680, 0x1F6C0);
        // These two ranges add 227 code points. Overlaps with the other ranges are stored
        // once.
        addEmojiRange(emojiSet, 0x24C2, 0x24C2);
        addEmojiRange(emojiSet, 0x1F170, 0x1F251);
        addEmojiRange(emojiSet, 0x1F600, 0x1F636);
        addEmojiRange(emojiSet, 0x1F681, 0x1F6C5);
        addEmojiRange(emojiSet, 0x1F30D, 0x1F567);
    }

    private static void addEmojiRange(Set<String> emojiSet, int begin, int end) {
        if (emojiSet == null || begin > end) {
            return;
        }

        // Both ends are inclusive; code points above 0xFFFF become two-char surrogate strings, the
        // UTF-16 form in which such characters reach filter.
        for (int i = begin; i <= end; ++i) {
            int imoji[] = new int[1];
            imoji[0] = i;
            emojiSet.add(new String(imoji, 0, 1));
        }
    }

     @Override
    public CharSequence filter(CharSequence source,int start, int end,Spanned dest, int dstart, int dend) {
          // Looks up the whole source text; returning "" drops the insertion, and returning source
          // keeps it unchanged.
          if(emojiSet.contains(source.toString())){
             return "";
         }
         return source;
     }
 }
