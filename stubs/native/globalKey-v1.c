/*
 * Stand-in for libglobalKey-v1, loaded by com.weltetia.app.reader.util.GlobalKeyUtil. The real library
 * hides a key; this stand-in holds none and returns null, so callers that decrypt with it take their
 * failure branch.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_weltetia_app_reader_util_GlobalKeyUtil_getkey(JNIEnv *env, jclass clazz)
{
    return NULL;
}

