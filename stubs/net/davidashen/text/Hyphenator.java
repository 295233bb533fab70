// Small working replacement for texhyphj's Hyphenator (net.davidashen hyphenation library, not served):
// reads a TeX hyphenation table (\patterns{...} and \hyphenation{...}) and hyphenates text with Liang's
// algorithm, marking the break points of each word with soft hyphens (U+00AD).
package net.davidashen.text;

import net.davidashen.util.ErrorHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class Hyphenator {
    public static final char SOFT_HYPHEN = '\u00ad';

    private ErrorHandler errorHandler;
    /** Pattern letters (digits removed) -> the digit after each position (length = letters + 1). */
    private final Map<String, int[]> patterns = new HashMap<String, int[]>();
    /** Exception words (lower case, no hyphens) -> the word with '-' at its break points. */
    private final Map<String, String> exceptions = new HashMap<String, String>();
    private int maxPatternLength = 0;

    public void setErrorHandler(ErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    public ErrorHandler getErrorHandler() {
        return errorHandler;
    }

    /** Reads a TeX hyphenation table; earlier tables stay loaded. */
    public void loadTable(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bos.write(buffer, 0, n);
        }
        String text = bos.toString("ISO-8859-1");
        StringBuilder sb = new StringBuilder();
        for (String line : text.split("\n")) {
            int comment = line.indexOf('%');
            sb.append(comment >= 0 ? line.substring(0, comment) : line).append('\n');
        }
        text = sb.toString();
        int count = 0;
        count += readBlock(text, "\\patterns", true);
        count += readBlock(text, "\\hyphenation", false);
        if (count == 0) {
            throw new IOException("no hyphenation patterns in table");
        }
        if (errorHandler != null) {
            errorHandler.info("hyphenation table: " + patterns.size() + " patterns, " + exceptions.size() + " exceptions");
        }
    }

    private int readBlock(String text, String command, boolean isPatterns) {
        int count = 0;
        int from = 0;
        while (true) {
            int start = text.indexOf(command, from);
            if (start < 0) {
                return count;
            }
            int open = text.indexOf('{', start);
            int close = open < 0 ? -1 : text.indexOf('}', open);
            if (open < 0 || close < 0) {
                if (errorHandler != null) {
                    errorHandler.warning("unterminated " + command);
                }
                return count;
            }
            for (String token : text.substring(open + 1, close).trim().split("\\s+")) {
                if (token.length() == 0) {
                    continue;
                }
                if (isPatterns) {
                    addPattern(token);
                } else {
                    String word = token.toLowerCase();
                    exceptions.put(word.replace("-", ""), word);
                }
                count++;
            }
            from = close + 1;
        }
    }

    private void addPattern(String token) {
        StringBuilder letters = new StringBuilder();
        int[] values = new int[token.length() + 1];
        for (int i = 0; i < token.length(); i++) {
            char c = token.charAt(i);
            if (c >= '0' && c <= '9') {
                values[letters.length()] = c - '0';
            } else {
                letters.append(Character.toLowerCase(c));
            }
        }
        int[] v = new int[letters.length() + 1];
        System.arraycopy(values, 0, v, 0, v.length);
        patterns.put(letters.toString(), v);
        maxPatternLength = Math.max(maxPatternLength, letters.length());
    }

    /** Hyphenates every word of the phrase, keeping at least 2 letters before and after a break. */
    public String hyphenate(String phrase) {
        return hyphenate(phrase, 2, 2);
    }

    public String hyphenate(String phrase, int remainHead, int remainTail) {
        if (phrase == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(phrase.length() + 16);
        int i = 0;
        while (i < phrase.length()) {
            if (!Character.isLetter(phrase.charAt(i))) {
                out.append(phrase.charAt(i++));
                continue;
            }
            int start = i;
            while (i < phrase.length() && Character.isLetter(phrase.charAt(i))) {
                i++;
            }
            out.append(hyphenateWord(phrase.substring(start, i), remainHead, remainTail));
        }
        return out.toString();
    }

    private String hyphenateWord(String word, int remainHead, int remainTail) {
        int len = word.length();
        if (len < remainHead + remainTail) {
            return word;
        }
        String lower = word.toLowerCase();
        boolean[] breaks = new boolean[len];
        String exception = exceptions.get(lower);
        if (exception != null) {
            int pos = 0;
            for (int k = 0; k < exception.length(); k++) {
                if (exception.charAt(k) == '-') {
                    if (pos > 0 && pos < len) {
                        breaks[pos] = true;
                    }
                } else {
                    pos++;
                }
            }
        } else {
            String padded = "." + lower + ".";
            int[] values = new int[padded.length() + 1];
            for (int s = 0; s < padded.length(); s++) {
                for (int e = s + 1; e <= Math.min(padded.length(), s + maxPatternLength); e++) {
                    int[] v = patterns.get(padded.substring(s, e));
                    if (v != null) {
                        for (int k = 0; k < v.length; k++) {
                            values[s + k] = Math.max(values[s + k], v[k]);
                        }
                    }
                }
            }
            // values[k + 1] is the break value before letter k of the word
            for (int k = 1; k < len; k++) {
                breaks[k] = (values[k + 1] & 1) == 1;
            }
        }
        StringBuilder sb = new StringBuilder(len + 4);
        for (int k = 0; k < len; k++) {
            if (breaks[k] && k >= remainHead && len - k >= remainTail) {
                sb.append(SOFT_HYPHEN);
            }
            sb.append(word.charAt(k));
        }
        return sb.toString();
    }
}
