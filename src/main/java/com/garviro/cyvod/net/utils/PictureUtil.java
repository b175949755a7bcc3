package com.garviro.cyvod.net.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Picture helpers for uploads.
 */
public class PictureUtil {

    //把 Bitmap 压成 jpg 字节 (上传用)
    public static byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 gives the largest JPEG. JPEG has no alpha, so transparency is lost.
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }
}
