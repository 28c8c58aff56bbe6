package com.unity3d.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class FileReader
{
    /**
     * Returns the whole text of the named asset, read as UTF-8, or "" when it cannot be read.
     */
    public static String getFromAssets(Context context, String fileName)
    {
        try (InputStream in = context.getAssets().open(fileName)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
