/*
 * Static helpers that map a URI to a file path, and that read, write or delete whole files as
 * strings. readFile and writeFile pair up, so writing back what was read leaves the file byte for
 * byte the same. Read and write failures print the stack trace and return null or false instead of
 * throwing.
 */
package com.md5;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileUtil {

    /**
     * A file:// URI or a plain path gives its path; a content:// URI gives the file path that its
     * provider reports in the _data column (null when it has none).
     */
    public static String convertUriToFilePath(Context context, Uri uri) {
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // A null cursor is tolerated. Try-with-resources skips closing a null resource, and the
        // check below then leaves path null.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
        }
        return path;
    }

    /**
     * The file's bytes, one char each (ISO-8859-1, so a binary file comes back unchanged), or null
     * when it cannot be read.
     */
    public static String readFile(String filePath) {
        try {
            return new String(Files.readAllBytes(new File(filePath).toPath()), StandardCharsets.ISO_8859_1);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean deleteFile(String filePath) {
        // Returns false, without an exception, when the file is missing or cannot be removed.
        return new File(filePath).delete();
    }

    /**
     * Creates or replaces the file with the text, one byte a char (as readFile gives it).
     */
    public static boolean writeFile(String filePath, String content) {
        try (FileOutputStream out = new FileOutputStream(filePath)) {
            // Chars above U+00FF cannot be encoded in ISO-8859-1 and are written as ?.
            out.write(content.getBytes(StandardCharsets.ISO_8859_1));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
