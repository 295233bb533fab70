/*
 * Downloads a book cover through Glide on a new background thread and writes it as a JPEG into a
 * file under the image cache's bookCover directory. It can also show that file in an ImageView or
 * delete it, depending on the mode. load2 decides whether a cached file can be shown at once or
 * whether run must be started. run downloads the cover and, in MODE_DOWNLOAD_AND_SHOW, posts a
 * message to a main-looper Handler, which then shows the saved file. The cache file name comes
 * from the URL together with bookId, so the same URL used for two books gives two files.
 */
package com.weltetia.app.reader.commonbusiness.b;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

import jd.wjlogin_sdk.util.MD5;

public class BookCoverLoader implements Runnable
{
    /**
     * These mode values choose what load2 and run do. MODE_DOWNLOAD_AND_SHOW also doubles as the
     * Handler message code.
     */
    public static final int MODE_DOWNLOAD = 0;
    public static final int MODE_LOAD_CACHED = 1;
    public static final int MODE_DELETE = 2;
    public static final int MODE_DOWNLOAD_AND_SHOW = 3;

    private String imageUrl;

    private String bookId;

    private ImageView imageView;

    private Context context;

    private int mode;

    private Handler handler;

    public BookCoverLoader(final Context context, String imageUrl, String bookId, ImageView imageView, int mode)
    {
        super();
        this.imageUrl = imageUrl;
        this.bookId = bookId;
        this.imageView = imageView;
        this.context = context;
        this.mode = mode;
        // The Handler is bound to the main looper, so showCachedCover touches the ImageView on the
        // UI thread after the background download has finished.
        handler = new Handler(context.getMainLooper())
        {
            @Override
            public void handleMessage(final Message msg)
            {
                switch (msg.what)
                {
                case MODE_DOWNLOAD_AND_SHOW:
                    showCachedCover();
                    break;
                default:
                    ;
                }
            }
        };
    }

    /**
     * Leaves imageView null, so this constructor suits modes that never display anything.
     */
    public BookCoverLoader(Context context, String imageUrl, String bookId, int mode)
    {
        this(context, imageUrl, bookId, null, mode);
    }

    /**
     * 下载并显示封面
     *
     * @param context
     * @param imageUrl
     * @param bookId
     * @param imageView
     */
    public BookCoverLoader(Context context, String imageUrl, String bookId, ImageView imageView)
    {
        this(context, imageUrl, bookId, imageView, MODE_DOWNLOAD_AND_SHOW);
    }

    /**
     * 下载封面
     *
     * @param context
     * @param imageUrl
     * @param bookId
     */
    public BookCoverLoader(Context context, String imageUrl, String bookId)
    {
        this(context, imageUrl, bookId, null, MODE_DOWNLOAD);
    }

    public void load2()
    {
        if (mode == MODE_DOWNLOAD_AND_SHOW || mode == MODE_LOAD_CACHED)
        {
            File cacheFile = cacheFile(imageUrl);
            // cacheFile creates an empty file whenever none exists, so exists() alone is always
            // true here. The length check over 100 bytes is what tells a real download apart from
            // that empty placeholder.
            if (cacheFile.exists() && cacheFile.length() > 100)
            {
                showCachedCover();
            }
            else
            {
                // In MODE_LOAD_CACHED the cover is loaded straight from the URL at once, and the
                // thread below only fills the cache for next time. In MODE_DOWNLOAD_AND_SHOW the
                // view stays empty until the Handler message arrives.
                if (mode == MODE_LOAD_CACHED)
                {
                    ImageLoader.loadBookCover(bookId,imageUrl,imageView);
                }
                new Thread(this).start();
            }
        }
        else
        {
            // Any other mode, such as download or delete, goes straight to the background thread
            // without looking at the cache.
            new Thread(this).start();
        }
    }

    private void showCachedCover()
    {
        ImageLoader.loadBookCover(bookId,cacheFile(imageUrl).getAbsolutePath(),imageView);
    }

    @Override
    public void run()
    {
        // Exceptions from the download or the file work are printed and swallowed. A failed
        // download therefore sends no show message.
        try
        {
            if (mode == MODE_DOWNLOAD)
            {
                downloadCover();
            }
            else if (mode == MODE_DOWNLOAD_AND_SHOW)
            {
                downloadCover();
                handler.sendEmptyMessage(MODE_DOWNLOAD_AND_SHOW);
            }
            else if (mode == MODE_LOAD_CACHED)
            {
                downloadCover();
            }
            else if (mode == MODE_DELETE)
            {
                cacheFile(imageUrl).delete();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * get() blocks until Glide returns the full-size bitmap, which is why this method only runs
     * inside run on a separate thread.
     */
    private void downloadCover() throws ExecutionException, InterruptedException
    {
        Bitmap bitmap = Glide.with(context)
                .load(imageUrl)
                .asBitmap()
                .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .get();
        if (bitmap != null) {
            saveBitmap(imageUrl, bitmap);
        }
    }

    private String cacheKey(String url)
    {
        return MD5.encrypt16(url + bookId);
    }

    /**
     * Creates the cache directory and an empty file as a side effect, even for a lookup or a
     * delete.
     */
    private File cacheFile(String url)
    {
        String dirPath = JDReadApplicationLike.getInstance().getImageCacheDir() + File.separator + "bookCover";
        File dir = new File(dirPath);
        if(!dir.exists())
            dir.mkdirs();

        File file = new File(dirPath, cacheKey(url));
        if(!file.exists())
        {
            try{
                file.createNewFile();
            }catch(IOException e)
            {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * Overwrites the cache file with the bitmap as a JPEG at quality 100. Errors are printed, and
     * the stream is closed in finally whether or not writing succeeded.
     */
    public void saveBitmap(String url, Bitmap bitmap)
    {
        FileOutputStream fos = null;
        try
        {
            fos = new FileOutputStream(cacheFile(url));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        }
        catch(FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if(fos != null)
            {
                try
                {
                    fos.close();
                }
                catch(IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
}
