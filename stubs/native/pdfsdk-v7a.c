/*
 * Stand-in for libpdfsdk-v7a, the native PDF engine that com.weltetia.app.reader.plugin.pdf.PDFCore loads
 * with System.loadLibrary("pdfsdk-v7a"). It is not served and not rebuilt: no file opens (openFile
 * returns 0, so PDFCore throws "Failed to open"), and every other function answers empty (0 pages,
 * false, null objects and arrays).
 */
#include <jni.h>

JNIEXPORT jboolean JNICALL Java_com_weltetia_app_reader_plugin_pdf_PDFCore_authenticatePasswordInternal(JNIEnv *env, jclass clazz, jstring paramString)
{
    return JNI_FALSE;
}

JNIEXPORT jobject JNICALL Java_com_weltetia_app_reader_plugin_pdf_PDFCore_checkFont(JNIEnv *env, jclass clazz)
{
    return NULL;
}

JNIEXPORT jint JNICALL Java_com_weltetia_app_reader_plugin_pdf_PDFCore_countPagesInternal(JNIEnv *env, jclass clazz)
{
    return 0;
}

JNIEXPORT void JNICALL Java_com_weltetia_app_reader_plugin_pdf_PDFCore_destroying(JNIEnv *env, jclass clazz)
{
    (void) env;
}

JNIEXPORT void JNICALL Java_com_weltetia_app_reader_plugin_pdf_PDFCore_drawPage(JNIEnv *env, jclass clazz, jobject paramBitmap, jint paramInt1, jint paramInt2, jint paramInt3, jint paramInt4, jint paramInt5, jint paramInt6)
{
    (void) env;
}

JNIEXPORT jobjectArray JNICALL Java_com_weltetia_app_reader_plugin_pdf_PDFCore_getOutlineInternal(JNIEnv *env, jclass clazz)
{
    return NULL;
}

JNIEXPORT jint JNICALL Java_com_weltetia_app_reader_plugin_pdf_PDFCore_getPageLink(JNIEnv *env, jclass clazz, jint paramInt, jfloat paramFloat1, jfloat paramFloat2)
{
    return -1;
}

JNIEXPORT jobjectArray JNICALL Java_com_weltetia_app_reader_plugin_pdf_PDFCore_getPageLinksInternal(JNIEnv *env, jclass clazz, jint paramInt)
{
    return NULL;
}

JNIEXPORT jfloat JNICALL Java_com_weltetia_app_reader_plugin_pdf_PDFCore_getPageWidth(JNIEnv *env, jclass clazz)
{
    return 0;
}

JNIEXPORT jfloat JNICALL Java_com_weltetia_app_reader_plugin_pdf_PDFCore_getPageHeight(JNIEnv *env, jclass clazz)
{
    return 0;
}

JNIEXPORT void JNICALL Java_com_weltetia_app_reader_plugin_pdf_PDFCore_gotoPageInternal(JNIEnv *env, jclass clazz, jint paramInt)
{
    (void) env;
}

JNIEXPORT jboolean JNICALL Java_com_weltetia_app_reader_plugin_pdf_PDFCore_hasOutlineInternal(JNIEnv *env, jclass clazz)
{
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_weltetia_app_reader_plugin_pdf_PDFCore_needsPasswordInternal(JNIEnv *env, jclass clazz)
{
    return JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_com_weltetia_app_reader_plugin_pdf_PDFCore_openFile(JNIEnv *env, jclass clazz, jstring paramString, jbyteArray paramArrayOfByte1, jint paramInt1, jbyteArray paramArrayOfByte2, jint paramInt2, jbyteArray paramArrayOfByte3, jint paramInt3, jobject paramActivity)
{
    return 0;
}

JNIEXPORT jobjectArray JNICALL Java_com_weltetia_app_reader_plugin_pdf_PDFCore_searchPage(JNIEnv *env, jclass clazz, jstring paramString)
{
    return NULL;
}

