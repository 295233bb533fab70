/*
 * Stand-in for libjnigraphics, the Android system library (AndroidBitmap_*) that
 * plugin.pdf.LePDFLibraryLoader loads with System.loadLibrary("jnigraphics") when the device has native
 * graphics. Off a device (under Robolectric) the library does not exist; this empty one lets the load
 * succeed. Nothing in the stand-ins calls into it.
 */
#include <jni.h>
