/*
 * Stand-in for the native library cylib that com.rendara.utils.CYUtil loads (not served by any
 * registry). genS signs a method name with the current time; clear has no kept state to clear.
 */
#include <jni.h>
#include <stdio.h>
#include <time.h>

/* {sign, time}: time in seconds, sign the FNV-1a hash of "method:time" in hex */
JNIEXPORT jobjectArray JNICALL Java_com_rendara_utils_CYUtil_genS(JNIEnv *env, jclass cls, jstring method) {
    char stamp[24], sign[17], text[256];
    const char *m = (*env)->GetStringUTFChars(env, method, NULL);
    snprintf(stamp, sizeof stamp, "%ld", (long) time(NULL));
    snprintf(text, sizeof text, "%s:%s", m, stamp);
    (*env)->ReleaseStringUTFChars(env, method, m);

    unsigned long long hash = 1469598103934665603ULL;
    for (const char *p = text; *p; p++) {
        hash = (hash ^ (unsigned char) *p) * 1099511628211ULL;
    }
    snprintf(sign, sizeof sign, "%016llx", hash);

    jobjectArray out = (*env)->NewObjectArray(env, 2, (*env)->FindClass(env, "java/lang/String"), NULL);
    (*env)->SetObjectArrayElement(env, out, 0, (*env)->NewStringUTF(env, sign));
    (*env)->SetObjectArrayElement(env, out, 1, (*env)->NewStringUTF(env, stamp));
    return out;
}

JNIEXPORT void JNICALL Java_com_rendara_utils_CYUtil_clear(JNIEnv *env, jclass cls, jobject context) {
}
