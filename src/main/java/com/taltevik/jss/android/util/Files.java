package com.taltevik.jss.android.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * File helpers of the directory upload.
 */
public class Files {
    private Files() {
    }

    /**
     * Every file below the directory, subdirectories included; empty when it is no directory.
     */
    public static List<File> getFileLists(String directory) {
        List<File> files = new ArrayList<File>();
        collect(new File(directory), files);
        return files;
    }

    private static void collect(File dir, List<File> files) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, files);
            } else {
                files.add(child);
            }
        }
    }
}
