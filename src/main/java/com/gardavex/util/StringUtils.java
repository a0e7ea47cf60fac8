/*
 * Reads the raw "config" resource as UTF-8 and returns it as one string.
 */
package com.gardavex.util;

import android.content.Context;

import com.gardavex.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StringUtils {
	private static final String TAG = "StringUtils";
    public static final String UTF_8 = "UTF-8";
    public static String getConfigContent(Context context){
        String configContent = "";
        InputStream is = context.getResources().openRawResource(R.raw.config);
        try {

            InputStreamReader inputStreamReader = new InputStreamReader(is, UTF_8);
            BufferedReader bfr = new BufferedReader(inputStreamReader);
            String config = null;
            // readLine() strips line endings, so lines are joined with no separator. "a\nb"
            // becomes "ab".
            while ((config = bfr.readLine()) != null) {
                configContent += config;
            }
            bfr.close();
            inputStreamReader.close();
        }catch (IOException e){
            e.printStackTrace();
        }
        return configContent;
    }
}
