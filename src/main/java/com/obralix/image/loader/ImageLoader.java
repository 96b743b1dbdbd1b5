package com.obralix.image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.obralix.constants.MyLog;
import com.obralix.internal.DataRepo;
import com.zendenix.fashiontubelite.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Process-wide singleton that loads images in the background, keeping them in memory and in the
 * image cache folder that SplashActivity trims.
 */
public class ImageLoader {

	private static ImageLoader thisInstance = null;

	private File mCacheDir;
	private Map<String, Bitmap> mMemoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	// The url each view wants now; a recycled row drops any older answer.
	private Map<ImageView, String> mImageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private ExecutorService mExecutor = Executors.newFixedThreadPool(3);
	private Handler mHandler = new Handler(Looper.getMainLooper());

	private ImageLoader(Context context) {
		super();
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			mCacheDir = new File(Environment.getExternalStorageDirectory(), DataRepo.getInstance(context).getNewCacheImageDirPath());
		else
			mCacheDir = context.getCacheDir();
	}

	public static ImageLoader getInstance(Context context) {
		if (thisInstance == null) {
			thisInstance = new ImageLoader(context);
		}
		return thisInstance;
	}

	/**
	 * Shows no_image at once; it stays for a null url or one that fails to load.
	 */
	public void DisplayImage(final String url, final ImageView imageView) {
		mImageViews.put(imageView, url);
		Bitmap bitmap = (url == null) ? null : mMemoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(R.drawable.no_image);
		if (url == null)
			return;

		mExecutor.submit(new Runnable() {
			public void run() {
				final Bitmap loaded = getBitmap(url);
				if (loaded == null)
					return;
				mMemoryCache.put(url, loaded);
				mHandler.post(new Runnable() {
					public void run() {
						if (url.equals(mImageViews.get(imageView)))
							imageView.setImageBitmap(loaded);
					}
				});
			}
		});
	}

	/**
	 * Reads the cached file when it decodes, else downloads it there first; null on failure.
	 */
	private Bitmap getBitmap(String url) {
		File f = new File(mCacheDir, String.valueOf(url.hashCode()));
		if (f.exists()) {
			Bitmap b = BitmapFactory.decodeFile(f.getPath());
			if (b != null)
				return b;
		}
		// Each download writes its own file first, so two loads of one url never mix their bytes.
		File part = new File(mCacheDir, f.getName() + "." + Thread.currentThread().getId());
		try {
			mCacheDir.mkdirs();
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			InputStream is = conn.getInputStream();
			OutputStream os = new FileOutputStream(part);
			byte[] buf = new byte[4096];
			int count;
			while ((count = is.read(buf)) != -1)
				os.write(buf, 0, count);
			os.close();
			is.close();
			conn.disconnect();
			part.renameTo(f);
			return BitmapFactory.decodeFile(f.getPath());
		} catch (Exception e) {
			MyLog.Log("ImageLoader getBitmap Exception: " + e.toString());
			part.delete();
			return null;
		}
	}
}
