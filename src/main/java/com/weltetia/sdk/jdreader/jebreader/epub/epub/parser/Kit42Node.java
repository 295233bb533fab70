/*
 * Holds one node of a parsed tree: a name, text that is printed only when the name is "TEXT", an
 * attribute map, and parent and child links that callers fill in, since nothing here sets them.
 */
package com.weltetia.sdk.jdreader.jebreader.epub.epub.parser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Kit42Node {
    public Kit42Node parent;
    public ArrayList<Kit42Node> children = new ArrayList<>();

    public String name;
    public String text;
    public Map<String, String> attributeMap = new HashMap<>();

    /**
     * Adds keys that are missing and overwrites existing ones only when their value is "inherit"
     * (case ignored); e.g. own {color=inherit, size=12} merged with {color=red, size=14,
     * font=serif} gives {color=red, size=12, font=serif}.
     */
    public void mergeAttribute(Map<String, String> sAttr) {
        for (String key : sAttr.keySet()) {
            if (attributeMap.containsKey(key)) {
                if ("inherit".equalsIgnoreCase(attributeMap.get(key))) {
                    attributeMap.put(key, sAttr.get(key));
                }
            } else {
                attributeMap.put(key, sAttr.get(key));
            }
        }
    }

    /**
     * Prints indent tabs, the name and its attributes, then the text for a "TEXT" node, and
     * recurses into each child with one more tab.
     */
    public String toString(int indent) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < indent; i++) builder.append('\t');
        builder.append(name).append(":(");

        for (Map.Entry<String, String> entry : attributeMap.entrySet()) {
            builder.append(entry.getKey()).append(" = ").append(entry.getValue()).append("; ");
        }

        builder.append(")");
        if (name.equals("TEXT")) {
            builder.append(text).append("\n");
        } else {
            builder.append("\n");
        }

        for (Kit42Node child : children) {
            builder.append(child.toString(indent + 1));
        }
        return builder.toString();
    }
}
