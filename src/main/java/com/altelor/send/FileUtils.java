/*
 * Recursive delete of a file or directory tree, emptying each folder before removing it.
 */
package com.altelor.send;

import java.io.File;

public class FileUtils {

    /**
     * Deletes the file, or the folder with everything in it; true when nothing is left.
     */
    public static boolean deleteDir(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        // Also true when the path was already gone before this call.
        return dir.delete() || !dir.exists();
    }
}
