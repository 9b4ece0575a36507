/*
 * Stand-in for the app's native WebUrl library, which is not in the tree.
 * Connection.UrlName(n) answers with the stand-in backend's address, taken from the Java system
 * property "premium.server" (default http://127.0.0.1:8080), followed by "/" and the URL number,
 * for example http://127.0.0.1:8080/501. It holds no real URL.
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT jstring JNICALL
Java_obbera_sy_premium_helpers_Connection_UrlName(JNIEnv *env, jclass cls, jint number)
{
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    jstring value = (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty,
            (*env)->NewStringUTF(env, "premium.server"),
            (*env)->NewStringUTF(env, "http://127.0.0.1:8080"));
    const char *base = (*env)->GetStringUTFChars(env, value, NULL);
    char url[1024];
    snprintf(url, sizeof url, "%s/%d", base, (int) number);
    (*env)->ReleaseStringUTFChars(env, value, base);
    return (*env)->NewStringUTF(env, url);
}
