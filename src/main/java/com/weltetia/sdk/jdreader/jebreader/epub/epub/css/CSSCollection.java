package com.weltetia.sdk.jdreader.jebreader.epub.epub.css;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The style rules of a book, read from its style sheets as selector -> (property -> value); later
 * sheets override earlier ones on merge. Also keeps the font files the sheets name and the colour
 * table (JSON) used to map CSS colours.
 */
public class CSSCollection {
    private static final Pattern RULE = Pattern.compile("([^{}]+)\\{([^{}]*)\\}");
    private static final Pattern FONT_URL = Pattern.compile("url\\(\\s*['\"]?([^'\")]+)['\"]?\\s*\\)");

    private String cssPath;
    private Map<String, Map<String, String>> rules = new LinkedHashMap<String, Map<String, String>>();
    private List<String> fontList = new ArrayList<String>();
    private String colorJson;

    public CSSCollection(String cssPath, String cssText) {
        this.cssPath = cssPath;
        parse(cssText);
    }

    public CSSCollection(String cssPath, InputStream in) {
        this(cssPath, read(in));
    }

    private static String read(InputStream in) {
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private void parse(String text) {
        if (text == null) {
            return;
        }
        text = text.replaceAll("(?s)/\\*.*?\\*/", "");
        Matcher m = RULE.matcher(text);
        while (m.find()) {
            Map<String, String> props = new LinkedHashMap<String, String>();
            for (String decl : m.group(2).split(";")) {
                int colon = decl.indexOf(':');
                if (colon > 0) {
                    props.put(decl.substring(0, colon).trim().toLowerCase(), decl.substring(colon + 1).trim());
                }
            }
            for (String selector : m.group(1).split(",")) {
                selector = selector.trim();
                if (selector.length() == 0) {
                    continue;
                }
                Map<String, String> old = rules.get(selector);
                if (old == null) {
                    rules.put(selector, new LinkedHashMap<String, String>(props));
                } else {
                    String oldSrc = old.get("src");
                    old.putAll(props);
                    if (oldSrc != null && props.containsKey("src") && selector.equalsIgnoreCase("@font-face")) {
                        old.put("src", oldSrc + ", " + props.get("src"));
                    }
                }
            }
        }
    }

    public String getCssPath() {
        return cssPath;
    }

    public Map<String, Map<String, String>> getRules() {
        return rules;
    }

    /**
     * The value of a property for a selector, or null.
     */
    public String getProperty(String selector, String property) {
        Map<String, String> props = rules.get(selector);
        return props == null ? null : props.get(property);
    }

    public void merge(CSSCollection other) {
        for (Map.Entry<String, Map<String, String>> e : other.rules.entrySet()) {
            Map<String, String> old = rules.get(e.getKey());
            if (old == null) {
                rules.put(e.getKey(), new LinkedHashMap<String, String>(e.getValue()));
            } else {
                String oldSrc = old.get("src");
                old.putAll(e.getValue());
                if (oldSrc != null && e.getValue().containsKey("src") && e.getKey().equalsIgnoreCase("@font-face")) {
                    old.put("src", oldSrc + ", " + e.getValue().get("src"));
                }
            }
        }
    }

    public void setColorJson(InputStream in) {
        colorJson = read(in);
    }

    public String getColorJson() {
        return colorJson;
    }

    /**
     * Collects the font files named by @font-face src urls.
     */
    public void findAllFont() {
        fontList.clear();
        for (Map<String, String> props : rules.values()) {
            String src = props.get("src");
            if (src != null) {
                Matcher m = FONT_URL.matcher(src);
                while (m.find()) {
                    fontList.add(cssPath == null ? m.group(1) : cssPath + "/" + m.group(1));
                }
            }
        }
    }

    public List<String> getFontList() {
        return fontList;
    }
}
