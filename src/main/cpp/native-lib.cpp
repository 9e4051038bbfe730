#include <jni.h>

// native-lib: the app's signature licence check and its hidden strings.
// boolmethod accepts only the signature hash that MainActivity.iscorrectapp accepts
// (hash * 10 == 1210). getPacker and getPBkey hide the app's own strings: none are
// held here, so both answer an empty string.

extern "C" JNIEXPORT jboolean JNICALL
Java_com_brileza_periodictable_MainActivity_boolmethod(JNIEnv *env, jobject thiz, jint hash) {
    return hash == 121 ? JNI_TRUE : JNI_FALSE;
}

extern "C" JNIEXPORT jstring JNICALL
Java_com_brileza_periodictable_MainActivity_getPacker(JNIEnv *env, jobject thiz) {
    return env->NewStringUTF("");
}

extern "C" JNIEXPORT jstring JNICALL
Java_com_brileza_periodictable_MainActivity_getPBkey(JNIEnv *env, jobject thiz) {
    return env->NewStringUTF("");
}
