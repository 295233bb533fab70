/*
 * Stand-in for libebr, the native EPUB/JEB rendering library that com.elnonex.jebkit.NativeJeb and the
 * PDF plugin (plugin.pdf.PDFCore, plugin.pdf.LePDFLibraryLoader) load with System.loadLibrary("ebr").
 * It is not served and not rebuilt: every function opens, renders and finds nothing, answering with
 * what makes the caller take its failure branch (error code -1, count 0, false, null objects and arrays).
 */
#include <jni.h>

/* ---- com.elnonex.jebkit.NativeJeb ---- */

JNIEXPORT jstring JNICALL Java_com_elnonex_jebkit_NativeJeb_JEBSdkVersion(JNIEnv *env, jclass clazz)
{
    return NULL;
}

JNIEXPORT jint JNICALL Java_com_elnonex_jebkit_NativeJeb_JEBOpenBook(JNIEnv *env, jclass clazz, jstring bookPath, jint screenWidth, jint screenHeight, jint marginLeft, jint marginTop, jstring tmpDir, jstring fontDir, jint fontSize, jint lineSpace, jint fontColor, jint pageType, jint marginRight, jint marginBottom, jstring tmpFilePath, jstring defaultFontSize, jstring defaultFontColor, jstring defaultPageType, jstring defaultFontFamily, jobject context)
{
    return -1;
}

JNIEXPORT jint JNICALL Java_com_elnonex_jebkit_NativeJeb_JEBGetBookInfo(JNIEnv *env, jclass clazz, jstring bookPath, jobject bookInfo, jstring tmpDir, jstring fontDir, jstring cachePath)
{
    return -1;
}

JNIEXPORT jobject JNICALL Java_com_elnonex_jebkit_NativeJeb_JEBSaveCoverImage(JNIEnv *env, jclass clazz, jstring bookPath, jstring coverDir, jstring tmpDir, jstring fontDir)
{
    return NULL;
}

JNIEXPORT jobjectArray JNICALL Java_com_elnonex_jebkit_NativeJeb_JEBGetCatalogData(JNIEnv *env, jclass clazz, jstring bookPath, jstring tmpDir, jstring fontDir, jstring cachePath)
{
    return NULL;
}

JNIEXPORT jint JNICALL Java_com_elnonex_jebkit_NativeJeb_JEBGetCatalogID(JNIEnv *env, jclass clazz, jint chapterIndex, jint cataIndex)
{
    return -1;
}

JNIEXPORT jint JNICALL Java_com_elnonex_jebkit_NativeJeb_JEBGotoCatalogPage(JNIEnv *env, jclass clazz, jint catalogID)
{
    return -1;
}

JNIEXPORT jobjectArray JNICALL Java_com_elnonex_jebkit_NativeJeb_JEBSearchContent(JNIEnv *env, jclass clazz, jint chapterIndex, jstring searchStr, jboolean is_case_sensitive, jboolean is_whole_word, jint searchCount, jint searchBeginIndex)
{
    return NULL;
}

JNIEXPORT jobjectArray JNICALL Java_com_elnonex_jebkit_NativeJeb_JEBGetPageSearchData(JNIEnv *env, jclass clazz)
{
    return NULL;
}

JNIEXPORT jint JNICALL Java_com_elnonex_jebkit_NativeJeb_JEBGetBookmarkInfo(JNIEnv *env, jclass clazz, jobject startParagraphPath)
{
    return -1;
}

JNIEXPORT jint JNICALL Java_com_elnonex_jebkit_NativeJeb_JEBGotoBookmarkPage(JNIEnv *env, jclass clazz, jint chapterIndex, jint ElementIndex, jint charIndex)
{
    return -1;
}

JNIEXPORT jint JNICALL Java_com_elnonex_jebkit_NativeJeb_JEBGetHyperLinkInfo(JNIEnv *env, jclass clazz, jint chapterIndex, jint paragraphIndex, jobject hyperLinkInfo)
{
    return -1;
}

JNIEXPORT jint JNICALL Java_com_elnonex_jebkit_NativeJeb_JEBGetReadProgressInfo(JNIEnv *env, jclass clazz, jobject progressInfo)
{
    return -1;
}

JNIEXPORT jint JNICALL Java_com_elnonex_jebkit_NativeJeb_JEBGetParagraphsCount(JNIEnv *env, jclass clazz)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_elnonex_jebkit_NativeJeb_JEBReadMarginChange(JNIEnv *env, jclass clazz, jint leftMargin, jint topMargin, jint rightMargin, jint bottomMargin, jint lineSpace, jint fontSize)
{
    return -1;
}

JNIEXPORT void JNICALL Java_com_elnonex_jebkit_NativeJeb_JEBReadSetLineSpacing(JNIEnv *env, jclass clazz, jint lineSpace)
{
    (void) env;
}

JNIEXPORT void JNICALL Java_com_elnonex_jebkit_NativeJeb_JEBReadSetBackPic(JNIEnv *env, jclass clazz, jint type, jstring backPicPath)
{
    (void) env;
}

JNIEXPORT void JNICALL Java_com_elnonex_jebkit_NativeJeb_JEBReadBackClear(JNIEnv *env, jclass clazz)
{
    (void) env;
}

JNIEXPORT void JNICALL Java_com_elnonex_jebkit_NativeJeb_JEBReadSetPageType(JNIEnv *env, jclass clazz, jint pageType)
{
    (void) env;
}

JNIEXPORT void JNICALL Java_com_elnonex_jebkit_NativeJeb_JEBReadSetFontColor(JNIEnv *env, jclass clazz, jint fontColor)
{
    (void) env;
}

JNIEXPORT jint JNICALL Java_com_elnonex_jebkit_NativeJeb_JEBReadSetFontPath(JNIEnv *env, jclass clazz, jstring fontPath)
{
    return -1;
}

JNIEXPORT jint JNICALL Java_com_elnonex_jebkit_NativeJeb_JEBGotoStartPosition(JNIEnv *env, jclass clazz)
{
    return -1;
}

JNIEXPORT jint JNICALL Java_com_elnonex_jebkit_NativeJeb_JEBGotoEndPosition(JNIEnv *env, jclass clazz)
{
    return -1;
}

JNIEXPORT jint JNICALL Java_com_elnonex_jebkit_NativeJeb_JEBIsEndPage(JNIEnv *env, jclass clazz)
{
    return -1;
}

JNIEXPORT jint JNICALL Java_com_elnonex_jebkit_NativeJeb_JEBIsStartOfSection(JNIEnv *env, jclass clazz)
{
    return -1;
}

JNIEXPORT jobjectArray JNICALL Java_com_elnonex_jebkit_NativeJeb_JEBOnMouseClick(JNIEnv *env, jclass clazz, jint mouse_point_x, jint mouse_point_y)
{
    return NULL;
}

JNIEXPORT jobjectArray JNICALL Java_com_elnonex_jebkit_NativeJeb_JEBOnMouseSelectRectangle(JNIEnv *env, jclass clazz, jint start_mouse_point_x, jint start_mouse_point_y, jint end_mouse_point_x, jint end_mouse_point_y)
{
    return NULL;
}

JNIEXPORT jint JNICALL Java_com_elnonex_jebkit_NativeJeb_JEBGetSelectedTextInfo(JNIEnv *env, jclass clazz, jobject CurSelectInfo)
{
    return -1;
}

JNIEXPORT void JNICALL Java_com_elnonex_jebkit_NativeJeb_JEBClearSelectRectangle(JNIEnv *env, jclass clazz)
{
    (void) env;
}

JNIEXPORT jstring JNICALL Java_com_elnonex_jebkit_NativeJeb_JEBGetContentByPostion(JNIEnv *env, jclass clazz, jobject start_pos, jobject start_end)
{
    return NULL;
}

JNIEXPORT jobjectArray JNICALL Java_com_elnonex_jebkit_NativeJeb_JEBGetRectByPostion(JNIEnv *env, jclass clazz, jobject start_pos, jobject start_end)
{
    return NULL;
}

JNIEXPORT jint JNICALL Java_com_elnonex_jebkit_NativeJeb_JEBGotoAnyPosition(JNIEnv *env, jclass clazz, jint location)
{
    return -1;
}

JNIEXPORT void JNICALL Java_com_elnonex_jebkit_NativeJeb_JEBGetCurrentPagePositon(JNIEnv *env, jclass clazz, jobject startPara, jobject endPara)
{
    (void) env;
}

JNIEXPORT void JNICALL Java_com_elnonex_jebkit_NativeJeb_JEBSetCurrentPageEndPositon(JNIEnv *env, jclass clazz, jobject CurrentLastPara)
{
    (void) env;
}

JNIEXPORT jint JNICALL Java_com_elnonex_jebkit_NativeJeb_JEBGetDisplayMem(JNIEnv *env, jclass clazz, jobject bitMap)
{
    return -1;
}

JNIEXPORT jint JNICALL Java_com_elnonex_jebkit_NativeJeb_JEBBookGetFontSize(JNIEnv *env, jclass clazz)
{
    return -1;
}

JNIEXPORT jint JNICALL Java_com_elnonex_jebkit_NativeJeb_JEBBookSetFontSize(JNIEnv *env, jclass clazz, jint size)
{
    return -1;
}

JNIEXPORT jint JNICALL Java_com_elnonex_jebkit_NativeJeb_JEBBookGotoAnyPositionPage(JNIEnv *env, jclass clazz, jint location, jint offset)
{
    return -1;
}

JNIEXPORT void JNICALL Java_com_elnonex_jebkit_NativeJeb_JEBCloseBook(JNIEnv *env, jclass clazz)
{
    (void) env;
}

/* ---- com.weltetia.app.reader.plugin.pdf.LePDFLibraryLoader ---- */

JNIEXPORT jboolean JNICALL Java_com_weltetia_app_reader_plugin_pdf_LePDFLibraryLoader_isNativeGraphicsAvailable(JNIEnv *env, jclass clazz)
{
    return JNI_FALSE;
}

JNIEXPORT jobject JNICALL Java_com_weltetia_app_reader_plugin_pdf_LePDFLibraryLoader_createFontmap(JNIEnv *env, jclass clazz, jobjectArray paramArrayOfString)
{
    return NULL;
}

JNIEXPORT void JNICALL Java_com_weltetia_app_reader_plugin_pdf_LePDFLibraryLoader_initFontmap(JNIEnv *env, jclass clazz, jobjectArray paramArrayOfFontmap)
{
    (void) env;
}

JNIEXPORT jstring JNICALL Java_com_weltetia_app_reader_plugin_pdf_LePDFLibraryLoader_sdkVersion(JNIEnv *env, jclass clazz)
{
    return NULL;
}

JNIEXPORT void JNICALL Java_com_weltetia_app_reader_plugin_pdf_LePDFLibraryLoader_free(JNIEnv *env, jclass clazz)
{
    (void) env;
}

