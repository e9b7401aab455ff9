/*
 * Loads bundled JavaScript from the app's assets as one string; getJarvisJs wraps a single fixed
 * script name.
 */
package com.garnovel.paysdk.sdk;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class JSUtils {

    public static String getJarvisJs(Context context) {
        return getJs(context, "ztopay_native.js");
    }

    /**
     * Reads the whole asset in 1024-byte chunks and decodes it with the platform default charset.
     * If opening or reading fails, it prints the stack trace and returns an empty string.
     */
    public static String getJs(Context context, String assetsJs) {
        StringBuilder sb = new StringBuilder();
        try {
            InputStream in = context.getAssets().open(assetsJs);
            byte[] data = new byte[1024];
            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            int count;

            while ((count = in.read(data)) > 0) {
                bao.write(data, 0, count);
            }
            sb.append(bao.toString());
            in.close();
            bao.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
