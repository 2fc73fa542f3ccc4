/* Stand-in for the app's native `secrets` library (com.rallabex.android.Secrets).
 * Each getter returns the value of the environment variable named after it (getACCESS_TOKEN -> ACCESS_TOKEN),
 * or null when that variable is unset. No value is stored here. */
#include <jni.h>
#include <stdlib.h>

static jstring fromEnv(JNIEnv *env, const char *name) {
    const char *value = getenv(name);
    return value ? (*env)->NewStringUTF(env, value) : NULL;
}

JNIEXPORT jstring JNICALL Java_com_rallabex_android_Secrets_getACCESS_1TOKEN(JNIEnv *env, jobject self, jstring key) {
    return fromEnv(env, "ACCESS_TOKEN");
}

JNIEXPORT jstring JNICALL Java_com_rallabex_android_Secrets_getAMPLITUDE_1TOKEN(JNIEnv *env, jobject self, jstring key) {
    return fromEnv(env, "AMPLITUDE_TOKEN");
}

JNIEXPORT jstring JNICALL Java_com_rallabex_android_Secrets_getTRAILING_1KEY(JNIEnv *env, jobject self, jstring key) {
    return fromEnv(env, "TRAILING_KEY");
}
