package com.drabetro.ctmediacloud.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class FileUtils {

    /**
     * Writes the whole stream to filePath, creating its folder, and closes the stream. Returns
     * false when writing failed.
     */
    public static boolean writeFile(InputStream in, String filePath) {
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // A failed mkdirs shows up as the FileOutputStream failing, so the method returns
            // false.
            parent.mkdirs();
        }
        // Both streams are closed on every path, the caller's one included.
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = input.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The block of a chunked upload: up to blockSize bytes of file from offset (a negative offset
     * reads from the start, a blockSize of 0 or less reads to the end). Null when the file can't
     * be read.
     */
    public static byte[] getBlock(long offset, File file, int blockSize) {
        try (RandomAccessFile input = new RandomAccessFile(file, "r")) {
            long start = Math.max(offset, 0);
            long left = Math.max(input.length() - start, 0);
            // E.g. a 10-byte file, offset 8, blockSize 5 gives 2 bytes; an offset past the end
            // gives an empty block.
            int size = (int) (blockSize > 0 ? Math.min(blockSize, left) : left);
            byte[] block = new byte[size];
            input.seek(start);
            input.readFully(block);
            return block;
        } catch (IOException e) {
            return null;
        }
    }
}
