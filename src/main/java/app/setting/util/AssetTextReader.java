/*
 * Reads a text asset or any input stream into one string, decoding it as UTF-8 line by line.
 * readAsset opens the asset and hands the stream to readStream, which closes it.
 */
package app.setting.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class AssetTextReader {
    static {
        AssetTextReader.class.getSimpleName();
    }

    public static String readAsset(Context context, String fileName) {
        try {
            InputStream stream = context.getAssets().open(fileName);
            return readStream(stream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An IOException on open returns an empty string, so callers cannot tell a missing asset
        // from an empty one.
        return "";
    }

    public static String readStream(InputStream stream) {
        InputStreamReader stringReader = null;
        try {
            String charset = "UTF-8";
            stringReader = new InputStreamReader(stream, charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String line = "";
        BufferedReader read = new BufferedReader(stringReader);
        StringBuffer buffer = new StringBuffer(line);
        try {
            // Every line gets a trailing newline, so line endings are normalized: the text a\r\nb
            // becomes a\nb\n.
            while ((line = read.readLine()) != null) {
                buffer.append(line);
                buffer.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing in finally releases the stream even after a read error, and whatever was
                // read before the error is still returned.
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return buffer.toString();
    }
}
