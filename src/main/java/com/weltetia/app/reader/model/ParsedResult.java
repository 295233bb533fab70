package com.weltetia.app.reader.model;

import java.util.ArrayList;

/**
 * The rows a list answer held, and how many rows the server has in all.
 */
public class ParsedResult {
    public ArrayList items = new ArrayList();
    public int total;
}
