/*
 * Writes an image to one fixed file, pic.jpg, in the app's private files directory, either by
 * encoding a Bitmap as JPEG or by copying the bytes of an existing file. Both methods write to the
 * same path, so each call replaces whatever the previous call left there. Callers get the written
 * File back, or null on any failure.
 */
package com.garnovel.paysdk.sdk;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileUtil {
    /**
     * Encodes bm as JPEG at quality 80 of 100. A null context or bitmap, or any I/O error, is
     * caught as a Throwable and returns null.
     */
    public static File SaveFile(Context context, Bitmap bm) {
        try {
            File myCaptureFile = new File(context.getFilesDir(), "pic.jpg");
            try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(
                    myCaptureFile))) {
                bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                bos.flush();
            }
            return myCaptureFile;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Copies file byte for byte in 4096-byte chunks into pic.jpg. A missing source file fails on
     * open and returns null.
     */
    public static File SaveFile2(Context context, File file) {
        try {
            File myCaptureFile = new File(context.getFilesDir(), "pic.jpg");
            // 关闭输入输出流: both streams are closed when the block ends, also on failure
            try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(
                    myCaptureFile));
                 BufferedInputStream bis = new BufferedInputStream(new FileInputStream(
                    file))) {
                byte[] buffer = new byte[4096];
                int n = 0;
                //读取文件内容到buffer数组中
                while ((n = bis.read(buffer)) != -1) {
                    //把buffer数组中的内容输出到指定文件中
                    bos.write(buffer, 0, n);
                    bos.flush();
                }
            }
            return myCaptureFile;
        } catch (Throwable e) {
            // On failure a partial "pic.jpg" may remain.
            return null;
        }
    }
}
