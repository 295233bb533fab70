/*
 * Keeps the process-wide list of local books behind a lazily created singleton, with every method
 * synchronized.
 */
package com.weltetia.app.reader.localreading;

import java.util.ArrayList;
import java.util.List;

/**
 * The local books known to the reader.
 */
public class LocalBookManager {
    private static LocalBookManager instance;
    private final List<LocalBookItem> items = new ArrayList<LocalBookItem>();

    public static synchronized LocalBookManager getInstance() {
        if (instance == null) {
            instance = new LocalBookManager();
        }
        return instance;
    }

    public synchronized void addItem(LocalBookItem item) {
        items.add(item);
    }

    public synchronized void deleteItem(LocalBookItem item) {
        items.remove(item);
    }

    public synchronized void renameItem(LocalBookItem item, String name) {
        item.name = name;
    }

    public synchronized List<LocalBookItem> getItems() {
        // Returns a copy, so callers can loop over it while others add or remove. The items inside
        // are shared, so a rename shows in copies already handed out.
        return new ArrayList<LocalBookItem>(items);
    }
}
