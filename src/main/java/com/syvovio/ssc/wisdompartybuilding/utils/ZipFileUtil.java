/*
 * Extracts every entry of a zip archive into a folder, creating folders as needed and refusing any
 * entry whose path resolves outside that folder.
 */
package com.syvovio.ssc.wisdompartybuilding.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks a zip archive.
 */
public class ZipFileUtil {

    /**
     * Unpacks every entry of the archive under the folder; 0 when done.
     */
    public static int upZipFile(File zipFile, String folderPath) throws Exception {
        File folder = new File(folderPath);
        String folderCanonical = folder.getCanonicalPath();
        try (ZipFile zip = new ZipFile(zipFile)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(folder, entry.getName());
                String targetCanonical = target.getCanonicalPath();
                // Canonical paths resolve "..": with folder /data/h5, an entry "../x" becomes
                // /data/x and stops the unpacking with an IOException, leaving earlier entries
                // written. The separator after the prefix keeps a sibling such as /data/h5x from
                // passing.
                if (!targetCanonical.equals(folderCanonical)
                        && !targetCanonical.startsWith(folderCanonical + File.separator)) {
                    throw new IOException("Zip entry outside target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // An archive may list a file without its folder entry, so the parent folder is
                // created here.
                target.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[4096];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
            }
        }
        // 0 is the only return value; every failure comes out as an exception.
        return 0;
    }
}
