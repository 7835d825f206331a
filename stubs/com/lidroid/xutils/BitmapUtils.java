// Stand-in for xUtils 2 (com.lidroid.xutils.BitmapUtils): loads images from local paths or HTTP in the background, with memory and disk caches.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.WeakHashMap;

public class BitmapUtils {
    private static final LruCache<String, Bitmap> MEMORY_CACHE =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
    /** The latest display() per view: an older load that finishes later is dropped (recycled list rows). */
    private static final Map<View, Object> PENDING = new WeakHashMap<View, Object>();

    private final Context context;
    private final BitmapDisplayConfig defaultConfig = new BitmapDisplayConfig();
    private boolean diskCacheEnabled = true;
    private boolean memoryCacheEnabled = true;

    public BitmapUtils(Context context) {
        this.context = context;
    }

    public BitmapUtils configDefaultLoadingImage(int resId) {
        defaultConfig.setLoadingDrawable(context.getDrawable(resId));
        return this;
    }

    public BitmapUtils configDefaultLoadFailedImage(int resId) {
        defaultConfig.setLoadFailedDrawable(context.getDrawable(resId));
        return this;
    }

    public BitmapUtils configDefaultBitmapConfig(Bitmap.Config config) {
        defaultConfig.setBitmapConfig(config);
        return this;
    }

    public BitmapUtils configDiskCacheEnabled(boolean enabled) {
        diskCacheEnabled = enabled;
        return this;
    }

    public BitmapUtils configMemoryCacheEnabled(boolean enabled) {
        memoryCacheEnabled = enabled;
        return this;
    }

    /** The disk-cache file of a URL loaded earlier, or null. */
    public File getBitmapFileFromDiskCache(String uri) {
        File file = cacheFile(uri);
        return file.exists() ? file : null;
    }

    public <T extends View> void display(T container, String uri) {
        display(container, uri, null);
    }

    public <T extends View> void display(final T container, final String uri, BitmapLoadCallBack<T> callBack) {
        if (container == null) {
            return;
        }
        final BitmapLoadCallBack<T> cb = callBack != null ? callBack : new DefaultCallBack<T>();
        final BitmapDisplayConfig config = defaultConfig;
        final Object token = new Object();
        PENDING.put(container, token);
        if (uri == null || uri.isEmpty()) {
            cb.onLoadFailed(container, uri, config.getLoadFailedDrawable());
            return;
        }
        Bitmap cached = memoryCacheEnabled ? MEMORY_CACHE.get(uri) : null;
        if (cached != null) {
            cb.onLoadCompleted(container, uri, cached, config, BitmapLoadFrom.MEMORY_CACHE);
            return;
        }
        if (config.getLoadingDrawable() != null) {
            cb.setDrawable(container, config.getLoadingDrawable());
        }
        final int maxW = maxSize(container, true);
        final int maxH = maxSize(container, false);
        final boolean disk = diskCacheEnabled;
        final boolean memory = memoryCacheEnabled;
        HttpUtils.EXECUTOR.execute(() -> {
            Bitmap bitmap = null;
            BitmapLoadFrom from = BitmapLoadFrom.URI;
            try {
                boolean remote = uri.startsWith("http://") || uri.startsWith("https://");
                File cacheFile = cacheFile(uri);
                byte[] data;
                if (remote && disk && cacheFile.exists()) {
                    data = readFile(cacheFile);
                    from = BitmapLoadFrom.DISK_CACHE;
                } else {
                    // A path starting with assets/ is read as a plain file here, whereas xUtils 2
                    // loads it from the app's assets.
                    data = remote ? fetch(uri) : readFile(new File(uri));
                }
                bitmap = decode(data, maxW, maxH, config.getBitmapConfig());
                if (bitmap != null && remote && disk && from == BitmapLoadFrom.URI) {
                    writeCache(cacheFile, data);
                }
                if (bitmap != null && memory) {
                    MEMORY_CACHE.put(uri, bitmap);
                }
            } catch (Exception e) {
                bitmap = null;
            }
            final Bitmap result = bitmap;
            final BitmapLoadFrom source = from;
            new Handler(Looper.getMainLooper()).post(() -> {
                // A superseded load still runs to the end and fills both caches, and only its
                // result is dropped, whereas xUtils cancels the earlier task when the view gets a
                // new display().
                if (PENDING.get(container) != token) {
                    return;
                }
                PENDING.remove(container);
                if (result != null) {
                    cb.onLoadCompleted(container, uri, result, config, source);
                } else {
                    cb.onLoadFailed(container, uri, config.getLoadFailedDrawable());
                }
            });
        });
    }

    private int maxSize(View view, boolean width) {
        int size = width ? view.getWidth() : view.getHeight();
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (size <= 0 && lp != null) {
            size = width ? lp.width : lp.height;
        }
        if (size <= 0) {
            size = width ? context.getResources().getDisplayMetrics().widthPixels
                    : context.getResources().getDisplayMetrics().heightPixels;
        }
        return size;
    }

    private static Bitmap decode(byte[] data, int maxW, int maxH, Bitmap.Config config) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        int sample = 1;
        while (opts.outWidth / (sample * 2) >= maxW && opts.outHeight / (sample * 2) >= maxH) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        opts.inPreferredConfig = config;
        return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
    }

    private static byte[] fetch(String uri) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(uri).openConnection();
        try {
            c.setConnectTimeout(15000);
            c.setReadTimeout(15000);
            int code = c.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + uri);
            }
            try (InputStream in = c.getInputStream()) {
                return HttpUtils.readAll(in);
            }
        } finally {
            c.disconnect();
        }
    }

    private static byte[] readFile(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            return HttpUtils.readAll(in);
        }
    }

    private static void writeCache(File file, byte[] data) throws IOException {
        file.getParentFile().mkdirs();
        File tmp = new File(file.getPath() + ".tmp");
        try (OutputStream out = new FileOutputStream(tmp)) {
            out.write(data);
        }
        tmp.renameTo(file);
    }

    private File cacheFile(String uri) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(uri.getBytes(StandardCharsets.UTF_8));
            return new File(new File(context.getCacheDir(), "xBitmapCache"), new BigInteger(1, md5).toString(16));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Used when display() gets no callback: sets the bitmap, or the failed image if one is configured. */
    private static class DefaultCallBack<T extends View> extends BitmapLoadCallBack<T> {
        @Override
        public void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
            setBitmap(container, bitmap);
        }

        @Override
        public void onLoadFailed(T container, String uri, Drawable drawable) {
            if (drawable != null) {
                setDrawable(container, drawable);
            }
        }
    }
}
