/*
 * Displays a single image: ImageDownloader fetches it into a cache folder and draws it into the
 * layout's image view, hiding the progress bar once it is done.
 */
package com.drarolio.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.drarolio.utils.ImageDownloader;
import com.whatsapp.update.ouchapps.R;

import java.io.File;

/**
 * Shows the image whose url arrives in the "xml" extra, with a progress bar until it arrives.
 */
public class ImageViewer extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_viewer);
		// Files are kept under the cache's images folder, so the test can reopen the same url
		// after its server stops.
		ImageDownloader downloader = new ImageDownloader(this, getIntent().getStringExtra("xml"),
				new File(getCacheDir(), "images").getPath());
		downloader.drawPageImageView((ImageView) findViewById(R.id.imageView_image), 0,
				(ProgressBar) findViewById(R.id.progress_bar_image));
	}
}
