package com.fendaza.co.aiyuehui.common.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.widget.ImageView;

import com.fendaza.co.aiyuehui.common.helper.ExecutorHelper;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads network images into ImageViews. Images are downloaded off the main thread, kept in a
 * memory cache and in the app's cache dir, and set on the main thread. Each view is tagged with
 * the URL it was last asked to show, so a recycled list row drops results of an older URL.
 */
public class ImageManager {

    private static final int CONNECT_TIMEOUT = 15 * 1000;
    private static final int READ_TIMEOUT = 30 * 1000;
    private static final String CACHE_DIR_NAME = "images";

    private static ImageManager sInstance;

    private final LruCache<String, Bitmap> mMemoryCache;
    private final File mDiskCacheDir;
    private final int mMaxImageSize;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private ImageManager(Context context) {
        // 内存缓存使用最大可用内存的1/8
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
        mDiskCacheDir = new File(context.getCacheDir(), CACHE_DIR_NAME);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        mMaxImageSize = Math.max(Math.max(dm.widthPixels, dm.heightPixels), 480);
    }

    /**
     * @return the shared instance; cheap enough to call from getView
     */
    public static synchronized ImageManager from(Context context) {
        if (sInstance == null) {
            sInstance = new ImageManager(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * @param view         the view to show the image in
     * @param url          the image URL
     * @param defaultResId shown while loading and on failure; 0 or less shows nothing
     */
    public void displayImage(final ImageView view, final String url, final int defaultResId) {
        if (view == null) {
            return;
        }
        view.setTag(url);
        if (url == null || url.length() == 0) {
            showDefault(view, defaultResId);
            return;
        }
        Bitmap cached = mMemoryCache.get(url);
        if (cached != null && !cached.isRecycled()) {
            view.setImageBitmap(cached);
            return;
        }
        showDefault(view, defaultResId);
        ExecutorHelper.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = loadBitmap(url);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The view was reused for another URL meanwhile
                        if (!url.equals(view.getTag())) {
                            return;
                        }
                        if (bitmap != null) {
                            view.setImageBitmap(bitmap);
                        } else {
                            showDefault(view, defaultResId);
                        }
                    }
                });
            }
        });
    }

    private void showDefault(ImageView view, int defaultResId) {
        if (defaultResId > 0) {
            view.setImageResource(defaultResId);
        } else {
            view.setImageDrawable(null);
        }
    }

    /**
     * Runs off the main thread: memory cache, then disk cache, then network.
     */
    private Bitmap loadBitmap(String url) {
        Bitmap bitmap = mMemoryCache.get(url);
        if (bitmap != null && !bitmap.isRecycled()) {
            return bitmap;
        }
        File file = new File(mDiskCacheDir, DigestUtil.md5(url));
        if (!file.exists() && !download(url, file)) {
            return null;
        }
        bitmap = decodeFile(file);
        if (bitmap == null) {
            // A broken cache file is removed so the next call downloads again
            file.delete();
            return null;
        }
        mMemoryCache.put(url, bitmap);
        return bitmap;
    }

    private boolean download(String urlStr, File target) {
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        File tmp = null;
        try {
            // Another download may create the dir between the two calls, so the check comes last
            if (!mDiskCacheDir.mkdirs() && !mDiskCacheDir.isDirectory()) {
                return false;
            }
            conn = (HttpURLConnection) new URL(urlStr).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setInstanceFollowRedirects(true);
            conn.setDoInput(true);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogUtils.SystemOut("ImageManager " + urlStr + " -> " + conn.getResponseCode());
                return false;
            }
            in = conn.getInputStream();
            tmp = new File(mDiskCacheDir, target.getName() + ".tmp" + Thread.currentThread().getId());
            out = new FileOutputStream(tmp);
            byte[] buffer = new byte[8 * 1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.close();
            out = null;
            return tmp.renameTo(target) || target.exists();
        } catch (Exception e) {
            LogUtils.SystemOut("ImageManager " + urlStr + " failed: " + e);
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
            if (tmp != null && tmp.exists()) {
                tmp.delete();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Decodes at a reduced size when the image is larger than the screen.
     */
    private Bitmap decodeFile(File file) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), options);
            int sampleSize = 1;
            int largest = Math.max(options.outWidth, options.outHeight);
            while (largest / (sampleSize * 2) >= mMaxImageSize) {
                sampleSize *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            return BitmapFactory.decodeFile(file.getPath(), options);
        } catch (OutOfMemoryError e) {
            mMemoryCache.evictAll();
            return null;
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
