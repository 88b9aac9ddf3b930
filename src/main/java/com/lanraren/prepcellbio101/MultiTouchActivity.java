/*
 * Shows one image asset, MyData/MyImages/ plus the "FileName" extra, in a ZoomImageView that fills
 * the screen and is capped at 4x zoom. If the asset can't be opened, the error is logged and no
 * content view is set.
 */
package com.lanraren.prepcellbio101;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class MultiTouchActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String fileName = getIntent().getStringExtra("FileName");
		ZoomImageView touch = new ZoomImageView(this);
		InputStream is = null;
		String filepath = "MyData/MyImages/" + fileName;
		try {
			is = getAssets().open(filepath);

			Drawable img = Drawable.createFromStream(is, null);
			is.close();

			touch.setImageDrawable(img);

			touch.setMaxZoom(4f);

			setContentView(touch);
		} catch (IOException e) {
			Log.e("MultiTouchActivity", "" + e);
		}

	}
}
