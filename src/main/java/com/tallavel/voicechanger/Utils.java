/*
 * Static helpers for naming and measuring recording files and for formatting times. The path
 * helpers share extensionIndex, which looks for a dot only after the last slash, so a dot in a
 * folder name is never taken as the extension. Sizes are measured recursively and scaled to B, KB,
 * MB or GB.
 */
package com.tallavel.voicechanger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date, time and file-path helpers shared by the recording screens.
 */
public class Utils {

    public static String getCurDate(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(new Date());
    }

    /**
     * 秒数转成 mm:ss
     */
    public static String formatSeconds(int seconds) {
        // Minutes are not capped at 59: 75 gives "01:15" and 6000 gives "100:00".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Puts the suffix before the extension: /a/b.wav + "_output" gives /a/b_output.wav.
     */
    public static String addFileNameFrom(String path, String suffix) {
        int dot = extensionIndex(path);
        // With no extension the index is the length, so the suffix is appended: "/a.b/c" gives
        // "/a.b/c_output".
        return path.substring(0, dot) + suffix + path.substring(dot);
    }

    /**
     * ext is given with its dot, e.g. ".wav".
     */
    public static String changeFileExtensionTo(String path, String ext) {
        return path.substring(0, extensionIndex(path)) + ext;
    }

    /**
     * Keeps the folder and the extension and replaces the base name.
     */
    public static String changeFileNameTo(String path, String name) {
        int slash = path.lastIndexOf('/');
        // With no slash, lastIndexOf gives -1 and the folder part is empty.
        return path.substring(0, slash + 1) + name + path.substring(extensionIndex(path));
    }

    /**
     * 获取文件或文件夹的大小，如 "12.3KB"
     */
    public static String getAutoFileOrFilesSize(String path) {
        long size = getSize(new File(path));
        // For example, 1023 bytes gives "1023B" and 1536 bytes gives 1536 / 1024, which is
        // "1.5KB".
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.1fKB", size / 1024.0);
        } else if (size < 1024 * 1024 * 1024) {
            return String.format(Locale.US, "%.1fMB", size / (1024.0 * 1024));
        }
        return String.format(Locale.US, "%.1fGB", size / (1024.0 * 1024 * 1024));
    }

    public static void deleteFileAtPath(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    private static long getSize(File file) {
        File[] children = file.listFiles();
        // listFiles returns null for anything that is not a readable directory, so a plain file
        // gives its length and a missing path gives 0.
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getSize(child);
        }
        return size;
    }

    /**
     * Index of the extension's dot in the last path segment, or the length when there is none.
     */
    private static int extensionIndex(String path) {
        int dot = path.lastIndexOf('.');
        return dot > path.lastIndexOf('/') ? dot : path.length();
    }
}
