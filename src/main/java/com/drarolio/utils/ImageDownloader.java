/*
 * Loads one bitmap per ImageView on a background AsyncTask and links each view to its pending task
 * through an AsyncDrawable placeholder, so stale loads are cancelled or ignored. drawPageImageView
 * asks cancelPotentialWork whether to start, sets the placeholder, then runs a BitmapWorkerTask.
 * The task calls getCachedBitmap, which tries a cached file under mPath, then url as a local path,
 * then an HTTP GET, and writes a downloaded image back to the cache file as PNG. onPostExecute
 * sets the bitmap only while the view still points at that same task.
 */
package com.drarolio.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class ImageDownloader {

	/**
	 * Both timeouts are in milliseconds, so 40000 is 40 seconds; they are applied to each HTTP
	 * client built in getCachedBitmap.
	 */
	private static final int timeoutConnection = 40000;
	private static int timeoutSocket = 40000;
	/**
	 * Used only when decoding the network stream; disk loads go through BitmapScaler instead.
	 */
	BitmapFactory.Options scaledOpts;
	String param;
	private String url;
	private Context mContext;
	private String mPath;
	/**
	 * Keyed by position; doInBackground stores every result here, null included.
	 */
	private final SparseArray<Bitmap> mBitmapCache = new SparseArray<Bitmap>();

	public ImageDownloader(Context context, String url, String mPath) {
		super();
		this.url = url;
		this.mContext = context;
		this.mPath = mPath;
		scaledOpts = new BitmapFactory.Options();
		scaledOpts.inPurgeable = true;
		// Creating the directory up front lets the FileOutputStream in getCachedBitmap open its
		// file under mPath.
		File mCacheDirectory = new File(mPath);
		if (!mCacheDirectory.exists()) {
			mCacheDirectory.mkdirs();
		}
	}

	/**
	 * Returns null when holder is null, when its drawable is no longer an AsyncDrawable (for
	 * example after setImageBitmap), or when the weak task reference has been cleared.
	 */
	private static BitmapWorkerTask getBitmapWorkerTask(ImageView holder) {
		if (holder != null) {
			final Drawable drawable = holder.getDrawable();
			if (drawable instanceof AsyncDrawable) {
				final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
				return asyncDrawable.getBitmapWorkerTask();
			}
		}
		return null;
	}

	public void drawPageImageView(ImageView holder, int position,
			ProgressBar progressBar) {

		// Starts work only if no load for this same position is already pending on this view.
		if (cancelPotentialWork(holder, position)) {
			final BitmapWorkerTask task = new BitmapWorkerTask(holder, position,
					progressBar);
			final AsyncDrawable asyncDrawable = new AsyncDrawable(
					mContext.getResources(), null, task);
			// The placeholder must be set before execute, so a later call for this view finds the
			// running task through getBitmapWorkerTask.
			holder.setImageDrawable(asyncDrawable);

			task.execute();
		}
	}

	/**
	 * Example: the view's task loads position 3; a request for 5 cancels it and returns true,
	 * while a request for 3 returns false and nothing new starts. No pending task gives true.
	 */
	public static boolean cancelPotentialWork(ImageView holder, int position) {
		boolean toRet = true;
		final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(holder);
		if (bitmapWorkerTask != null) {
			final int bitmapPosition = bitmapWorkerTask.position;
			if (bitmapPosition != position) {
				// Cancel previous task
				bitmapWorkerTask.cancel(true);
			} else {
				// The same position is already being loaded.
				toRet = false;
			}
		}
		return toRet;
	}

	/**
	 * Non-static, so it can call the outer getCachedBitmap and reach mBitmapCache.
	 */
	class BitmapWorkerTask extends AsyncTask<Integer, Void, Bitmap> {
		/**
		 * Held weakly so a pending task does not keep a discarded view alive.
		 */
		private final WeakReference<ImageView> viewHolderReference;
		ProgressBar progressBar;
		private int position;

		public BitmapWorkerTask(ImageView holder, int position,
				ProgressBar progressBar) {
			viewHolderReference = new WeakReference<ImageView>(holder);
			this.progressBar = progressBar;
			this.position = position;
		}

		@Override
		protected Bitmap doInBackground(Integer... params) {
			Bitmap bitmap = getCachedBitmap(position);
			mBitmapCache.put(position, bitmap);

			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// The progress bar is hidden on every outcome, including cancel and failure.
			progressBar.setVisibility(View.GONE);
			if (isCancelled()) {
				bitmap = null;
			}

			if (viewHolderReference != null && bitmap != null) {
				final ImageView holder = viewHolderReference.get();
				final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(holder);
				// Guards recycled views. If the view was reused for position 5 after this task for
				// 3 began, its placeholder now names the newer task and this bitmap is dropped.
				if (this == bitmapWorkerTask && holder != null) {
					holder.setImageBitmap(bitmap);
				}
			}
		}
	}

	/**
	 * Drawn with a null bitmap by drawPageImageView, so it shows nothing; it exists to carry the
	 * task reference.
	 */
	static class AsyncDrawable extends BitmapDrawable {
		private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

		public AsyncDrawable(Resources res, Bitmap bitmap,
				BitmapWorkerTask bitmapWorkerTask) {
			super(res, bitmap);
			bitmapWorkerTaskReference = new WeakReference<BitmapWorkerTask>(
					bitmapWorkerTask);
		}

		public BitmapWorkerTask getBitmapWorkerTask() {
			return bitmapWorkerTaskReference.get();
		}
	}

	/**
	 * Returns the bitmap of the url either from the specified file path or by
	 * fetching from a url.
	 * 
	 * @param position
	 * @return
	 */
	private Bitmap getCachedBitmap(int position) {
		String mCachedBitmapFilePath = mPath
				+ url.substring(url.lastIndexOf("/"));
		File mCachedBitmapFile = new File(mCachedBitmapFilePath);
		Bitmap bitmap = null;
		boolean loadedFromDisk = false;
		try {
			// Order of sources: cached file, then url as a file path, then the network.
			if (mCachedBitmapFile.exists() && mCachedBitmapFile.canRead()) {

				BitmapScaler scaler = new BitmapScaler(mCachedBitmapFile, 512,
						mContext);

				bitmap = scaler.getScaled();

				loadedFromDisk = true;
			} else if (!url.startsWith("http")) {
				// in case we are trying to read a path from the file system we
				// try to load it.

				File mLocalFile = new File(url);
				// An unreadable local path leaves loadedFromDisk false, so the HTTP branch below
				// still runs.
				if (mLocalFile.exists() && mLocalFile.canRead()) {
					BitmapScaler scaler = new BitmapScaler(mLocalFile,
							512, mContext);

					bitmap = scaler.getScaled();

					loadedFromDisk = true;
				}
			}
		} catch (OutOfMemoryError e) {
			// On any load failure the cache file is deleted. A local path url's own file is kept.
			mCachedBitmapFile.delete();
			e.printStackTrace();
			loadedFromDisk = false;
			bitmap = null;
		} catch (Exception e) {
			e.printStackTrace();
			mCachedBitmapFile.delete();
			loadedFromDisk = false;
			bitmap = null;
		}
		// Also reached after a failed disk decode, whose cache file was just deleted, so the image
		// is fetched again.
		if (!loadedFromDisk) {

			HttpParams httpParameters = new BasicHttpParams();
			// Set the timeout in milliseconds until a connection is
			// established.
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);
			// Set the default socket timeout (SO_TIMEOUT) in milliseconds
			// which
			// is the timeout for waiting for data.
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			// A fresh client per call, shut down in the finally block.
			HttpClient httpClient = new DefaultHttpClient(httpParameters);

			try {
				HttpUriRequest request = new HttpGet(url);

				HttpResponse response = httpClient.execute(request);

				HttpEntity entity = response.getEntity();

				InputStream is = entity.getContent();

				bitmap = BitmapFactory.decodeStream(is, null,
						scaledOpts);

				is.close();

			} catch (OutOfMemoryError e) {
				mCachedBitmapFile.delete();
				e.printStackTrace();
				bitmap = null;
				// Each early return skips the cache write below; the finally block still runs.
				return bitmap;
			} catch (ClientProtocolException e) {
				mCachedBitmapFile.delete();
				e.printStackTrace();
				bitmap = null;
				return bitmap;
			} catch (IOException e) {
				mCachedBitmapFile.delete();
				e.printStackTrace();
				bitmap = null;
				return bitmap;
			} catch (Exception e) {
				e.printStackTrace();
				mCachedBitmapFile.delete();
				bitmap = null;
				return bitmap;
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
			// PNG is lossless, so the quality value 50 has no effect. A failed write deletes the
			// partial file, but the bitmap is still returned.
			try (FileOutputStream out = new FileOutputStream(mCachedBitmapFile)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 50, out);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				mCachedBitmapFile.delete();
			} catch (Exception e) {
				e.printStackTrace();
				mCachedBitmapFile.delete();
			}

		}

		return bitmap;
	}

}
