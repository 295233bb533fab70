/*
 * Loads the reader's native libraries once per process and pushes the PDF SDK version in use to
 * PdfSdkBridge, reading the ABI suffix and version state from the PdfConfig singleton.
 * applyVersion loads the libraries before asking native code for its version. markVersionMismatch
 * records in PdfConfig the first remote/local mismatch it sees.
 */
package com.weltetia.app.reader.plugin.pdf;

import android.text.TextUtils;

import com.weltetia.app.reader.application.MZBookApplication;
import com.weltetia.app.reader.pdf.PdfSdkBridge;
import com.weltetia.app.reader.pdf.PdfConfig;
import com.weltetia.app.reader.util.device.DeviceCapability;

import java.io.File;
import java.util.List;

public class LePDFLibraryLoader
{
  /**
   * Set only after every library in loadNativeLibraries has loaded, so a failed attempt is retried
   * on the next call.
   */
  private static boolean libraryLoaded = false;
  public static boolean initialized = false;
  public static int MODE_NONE = 0;
  public static int MODE_DEFAULT = 1;

  static PdfConfig config = PdfConfig.getInstance();

  /**
   * An empty suffix gives "10"; any suffix not listed gives "-1".
   */
  public static String getAbiCode()
  {
    if (config.getAbiSuffix().equals("-v7a"))
      return "11";
    if (config.getAbiSuffix().equals("-x86"))
      return "9";
    if (config.getAbiSuffix().equals(""))
      return "10";
    if (config.getAbiSuffix().equals("-mips"))
      return "-13";
    return "-1";
  }

  /**
   * For suffix "-x86" the file is libpdfsdk-x86.so inside the app's "lib" directory.
   */
  public static File getLibraryFile()
  {
    File libDir = MZBookApplication.getInstance().getDir("lib", 0);
    StringBuilder path = new StringBuilder();
    path.append(libDir.getAbsolutePath()).append(File.separator).append("libpdfsdk");
    path.append(config.getAbiSuffix()).append(".so");
    return new File(path.toString());
  }

  static {
    // When the stored version is "1.0", deletes the library path with "-v7a" removed, if that file
    // exists.
    if(PdfConfig.getInstance().getVersion().equals("1.0")){
      File temp = new File(getLibraryFile().getAbsolutePath().replace("-v7a", ""));
      if (temp.exists()) {
        temp.delete();
      }
    }
  }

  /**
   * With an empty version, the native version is pushed only if loading succeeds. Otherwise the
   * load result is ignored, and the native version replaces the given one when it differs from the
   * configured version, compared case-sensitively.
   */
  public static void applyVersion(String version)
  {
    if (TextUtils.isEmpty(version)) {
      if (loadNativeLibraries()) {
        String local_version = sdkVersion();
        PdfSdkBridge.setVersion(local_version);
      }
      return;
    }
    loadNativeLibraries();
    String local_version = PdfConfig.getInstance().getVersion();
    if (!version.equals(local_version)) {
      version = sdkVersion();
      PdfSdkBridge.setVersion(version);
      return;
    } else
      PdfSdkBridge.setVersion(version);
  }

  /**
   * True only when no mark is set, both versions are non-empty and they differ ignoring case; the
   * mark is then set, so later calls return false while it stays set.
   */
  public static boolean markVersionMismatch() {
    boolean result = false;
    PdfConfig pdfConfig = PdfConfig.getInstance();
    if (pdfConfig.isVersionMarked())
      return result;
    else if (TextUtils.isEmpty(pdfConfig.getRemoteVersion()))
      return result;
    else if (TextUtils.isEmpty(pdfConfig.getVersion()))
      return result;
    else if (!pdfConfig.getRemoteVersion().equalsIgnoreCase(pdfConfig.getVersion()))
    {
      result = true;
      pdfConfig.setVersionMarked(true);
      return result;
    }
    return result;
  }

  /**
   * Loads the library again after the reader was recreated.
   */
  public static void load() {
    loadNativeLibraries();
  }

  /**
   * Returns true at once once loaded; any Throwable, including a link error, is printed and gives
   * false.
   */
  public static boolean loadNativeLibraries() {
    boolean ret = true;
    if (!libraryLoaded)
    {
      try
      {
        System.loadLibrary("ebr");
        if (DeviceCapability.hasNativeGraphics())
          System.loadLibrary("jnigraphics");
        libraryLoaded = true;
        return ret;
      } catch (Throwable e) {
        e.printStackTrace();
        ret = false;
      }
    }
    return ret;
  }

  private static synchronized native boolean isNativeGraphicsAvailable();

  public static synchronized native List<Fontmap> createFontmap(String[] paramArrayOfString);

  public static synchronized native void initFontmap(Fontmap[] fontmaps);

  public static synchronized native String sdkVersion();

  public static synchronized native void free();
}
