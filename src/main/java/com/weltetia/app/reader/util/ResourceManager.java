/*
 * One shared list of Closeables that callers register with add and that release closes in one
 * pass. Both methods lock the instance, so an add cannot slip in while a release is running.
 */
package com.weltetia.app.reader.util;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps resources that must be closed when the old version exits.
 */
public class ResourceManager {
    private static final ResourceManager INSTANCE = new ResourceManager();
    private final List<Closeable> resources = new ArrayList<Closeable>();

    public static ResourceManager getInstance() {
        return INSTANCE;
    }

    public synchronized void add(Closeable resource) {
        resources.add(resource);
    }

    public synchronized void release() {
        // Closes in the order added. A failing close is printed and the loop goes on, so one bad
        // resource leaves the rest still closed.
        for (Closeable c : resources) {
            try {
                c.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Emptied after closing, so a second release closes nothing twice.
        resources.clear();
    }
}
