/*
 * Reads an input stream to its end into a byte array, in 4 KB chunks.
 */
package com.garviro.cyvod.net.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 读取输入流的全部字节
 */
public class StreamTool {

    public static byte[] read(InputStream inStream) throws Exception {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        try {
            while ((len = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
        } finally {
            // Closes the caller's stream in every case, including after a read failure, before any
            // exception reaches the caller.
            inStream.close();
        }
        return outStream.toByteArray();
    }
}
