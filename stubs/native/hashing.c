/*
 * Stand-in for the app's native hashing library, which is not in the tree.
 * ConnectionHash.Hashing2(keys, version) returns a hex digest (64-bit FNV-1a) computed from the
 * first `version` keys, each followed by a separator. It is not the real algorithm; the stand-in
 * backend does not check hash values.
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT jstring JNICALL
Java_obbera_sy_premium_helpers_ConnectionHash_Hashing2(JNIEnv *env, jclass cls, jobjectArray keys,
        jint version)
{
    unsigned long long hash = 1469598103934665603ULL;
    jsize count = keys == NULL ? 0 : (*env)->GetArrayLength(env, keys);
    for (jsize i = 0; i < count && i < version; i++) {
        jstring key = (jstring) (*env)->GetObjectArrayElement(env, keys, i);
        if (key != NULL) {
            const char *text = (*env)->GetStringUTFChars(env, key, NULL);
            for (const unsigned char *c = (const unsigned char *) text; *c; c++) {
                hash = (hash ^ *c) * 1099511628211ULL;
            }
            (*env)->ReleaseStringUTFChars(env, key, text);
        }
        hash = (hash ^ 0x1f) * 1099511628211ULL;
    }
    char digest[17];
    snprintf(digest, sizeof digest, "%016llx", hash);
    return (*env)->NewStringUTF(env, digest);
}
