package com.syvovio.ssc.wisdompartybuilding.utils;

import java.io.File;

/**
 * File helpers of the light apps' H5 packages.
 */
public class Tools {

    /**
     * Creates the folder if needed and returns its path.
     */
    public static String isExistDir_html(String dir) {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder.getAbsolutePath();
    }

    /**
     * The files in the folder; none when it doesn't exist.
     */
    public static File[] getFilesInDirectory(String dir) {
        File[] files = new File(dir).listFiles();
        return files == null ? new File[0] : files;
    }

    /**
     * Empties the folder of an unpacked package: its sub-folders and its files, except the
     * package archives (.zip) waiting there to be unpacked.
     */
    public static void deleteDirectory(String dir) {
        for (File file : getFilesInDirectory(dir)) {
            if (file.isDirectory()) {
                deleteDirectory(file.getAbsolutePath());
                file.delete();
            } else if (!file.getName().endsWith(".zip")) {
                file.delete();
            }
        }
    }
}
