/*
 * Stand-in for libjdcpaEncryptUtil, loaded by com.jd.cpa.security.EncryptUtil. The real library encrypts
 * and signs with hidden keys; this stand-in holds none and returns null from every function, so callers
 * take their failure branch.
 */
#include <jni.h>

JNIEXPORT jbyteArray JNICALL Java_com_jd_cpa_security_EncryptUtil_encrypt(JNIEnv *env, jclass clazz, jobject context, jbyteArray content, jint mode, jboolean ngw, jint hash, jint key)
{
    return NULL;
}

JNIEXPORT jbyteArray JNICALL Java_com_jd_cpa_security_EncryptUtil_encryptHead(JNIEnv *env, jclass clazz, jobject context, jbyteArray content, jint mode, jboolean ngw)
{
    return NULL;
}

JNIEXPORT jbyteArray JNICALL Java_com_jd_cpa_security_EncryptUtil_encryptSign(JNIEnv *env, jclass clazz, jobject context, jbyteArray content, jint mode, jboolean ngw, jint hash, jint key)
{
    return NULL;
}

