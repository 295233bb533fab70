/*
 * Wraps a native PDF engine: loading the class loads its libraries, the constructor opens a
 * document, and instance methods forward to static natives that take no document handle.
 * Page-based calls first move the engine to a page with gotoPage, then draw, search or read its
 * size. The instance caches the page count and the last page's width and height. Instance methods
 * lock the PDFCore object while the static natives lock the class, so a move-then-draw pair is
 * held together only against calls on the same instance.
 */
package com.weltetia.app.reader.plugin.pdf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;

import com.weltetia.app.reader.pdf.PdfConfig;
import com.weltetia.app.reader.plugin.pdf.outline.LinkInfo;
import com.weltetia.app.reader.plugin.pdf.outline.OutlineItem;

import java.util.HashSet;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class PDFCore
{
  private static final int DEFAULT_PAGE = 0;
  /**
   * Created unset at class load and shared by every instance.
   */
  public static PdfLatch loadGate;
  private int currentPage = -1;
  private float pageHeight;
  int pageCount = -1;
  private float pageWidth;

  /**
   * A failure here fails class initialization, so no PDFCore can be built or its natives called.
   */
  static
  {
    System.loadLibrary("ebr");
    System.loadLibrary("pdfsdk" + PdfConfig.getInstance().getAbiSuffix());
    loadGate = new PdfLatch(false);
  }

  public PDFCore(String paramString1, byte[] paramArrayOfByte1, int paramInt1, byte[] paramArrayOfByte2, int paramInt2, byte[] paramArrayOfByte3, int paramInt3, Activity paramActivity)
    throws Exception
  {
    // Any result of zero or below counts as a failure; the message names the first argument.
    if (openFile(paramString1, paramArrayOfByte1, paramInt1, paramArrayOfByte2, paramInt2, paramArrayOfByte3, paramInt3, paramActivity) <= 0)
      throw new Exception("Failed to open " + paramString1);
  }

  public static native boolean authenticatePasswordInternal(String password);

  public static native HashSet<String> checkFont();

  private static synchronized native int countPagesInternal();

  public static synchronized native void destroying();

  public static synchronized native void drawPage(Bitmap bitmap, int pageW, int pageH, int patchX, int patchY, int patchW, int patchH);

  public static synchronized native OutlineItem[] getOutlineInternal();

  public static synchronized native int getPageLink(int page, float x, float y);

  public static synchronized native LinkInfo[] getPageLinksInternal(int page);

  private static synchronized native float getPageWidth();

  private static synchronized native float getPageHeight();

  private static synchronized native void gotoPageInternal(int page);

  public static synchronized native boolean hasOutlineInternal();

  public static synchronized native boolean needsPasswordInternal();

  private static synchronized native int openFile(String paramString, byte[] paramArrayOfByte1, int paramInt1, byte[] paramArrayOfByte2, int paramInt2, byte[] paramArrayOfByte3, int paramInt3, Activity paramActivity);

  public static synchronized native RectF[] searchPage(String text);

  public synchronized boolean authenticatePassword(String password)
  {
    return authenticatePasswordInternal(password);
  }

  public int getPageCount()
  {
    // -1 means not yet counted; the first result, even 0, is kept, so later calls skip the native
    // count.
    if (this.pageCount < 0)
      this.pageCount = countPages();
    return this.pageCount;
  }

  public synchronized OutlineItem[] getOutline()
  {
    return getOutlineInternal();
  }

  public synchronized boolean hasOutline()
  {
    return hasOutlineInternal();
  }

  public synchronized boolean needsPassword()
  {
    return needsPasswordInternal();
  }

  public synchronized void renderPage(Bitmap bitmap, int width, int height)
  {
    // Calls gotoPageInternal directly, so the cached page size and current page are not refreshed;
    // the whole page is drawn as one patch from 0,0 of width by height.
    gotoPageInternal(0);
    drawPage(bitmap, width, height, 0, 0, width, height);
  }

  public synchronized void renderPageAt(int page, Bitmap b, int w, int h, int x, int y, int width, int height)
  {
    gotoPage(page);
    drawPage(b, w, h, x, y, width, height);
  }

  public synchronized RectF[] searchPage2(int page, String s)
  {
    gotoPage(page);
    return searchPage(s);
  }

  public synchronized LinkInfo[] getPageLinks(int page)
  {
    return getPageLinksInternal(page);
  }

  public synchronized int hitTestLink(int page, float x, float y)
  {
    return getPageLink(page, x, y);
  }

  public synchronized PointF getPageSize(int page)
  {
    gotoPage(page);
    return new PointF(this.pageWidth, this.pageHeight);
  }

  /**
   * Not synchronized itself; its callers hold the instance lock. The page must be set before width
   * and height are read, since those natives take no page argument.
   */
  public void gotoPage(int page)
  {
    gotoPageInternal(page);
    this.currentPage = page;
    this.pageWidth = getPageWidth();
    this.pageHeight = getPageHeight();
  }

  synchronized int countPages()
  {
    return countPagesInternal();
  }

  public static class PdfLatch
  {
    private final AtomicBoolean flag;

    public PdfLatch()
    {
      this(false);
    }

    public PdfLatch(boolean set)
    {
      this.flag = new AtomicBoolean(set);
    }

    public boolean isSet()
    {
      return this.flag.get();
    }

    /**
     * Waiters are notified only when the flag really goes from false to true; setting an already
     * set flag does nothing.
     */
    public synchronized void set()
    {
      boolean set = this.flag.compareAndSet(false, true);
      if (set)
        notifyAll();
    }

    public synchronized void clear()
    {
      // Likewise notifies only on a real change from true to false.
      boolean clear = this.flag.compareAndSet(true, false);
      if (clear)
        notifyAll();
    }

    /**
     * Returns at once if the flag is already set. Otherwise waits until the timeout or the first
     * wakeup, without looping on the flag, so it can return before the flag changes. An interrupt
     * ends the wait and the interrupt status is restored. Returns the flag as it is at return.
     */
    public synchronized boolean awaitFlag(TimeUnit timeUnit, long timeout)
    {
      if (isSet())
        return true;
      try
      {
        timeUnit.timedWait(this, timeout);
      }
      catch (InterruptedException e)
      {
        Thread.currentThread().interrupt();
      }
      return isSet();
    }
  }
}
