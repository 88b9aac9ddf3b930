/*
 * Loads a packaged asset fully into memory and returns its bytes. The buffer is sized from the
 * stream's available() count, then filled by a single read.
 */
package com.lanraren.prepcellbio101;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class AssetReader {
    public byte[] readAsset(Context context, String fileName) throws IOException {
        InputStream is = context.getAssets().open(fileName);
        int size = is.available();

// Read the entire asset into a local byte buffer.
        byte[] buffer = new byte[size];
        is.read(buffer);
        is.close();
        return buffer;
    }
}
