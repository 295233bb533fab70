package com.weltetia.app.reader.localreading;

/**
 * A local book listed in the navigation screen: its id, name, file and how far it was read.
 */
public class LocalBookItem {
    public long id;
    public String name;
    public String path;
    public float progress;
    public long lastReadTime;

    public LocalBookItem(long id, String name, String path) {
        this.id = id;
        this.name = name;
        this.path = path;
    }

    @Override
    public String toString() {
        return name;
    }
}
