/*
 * Stand-in for the native game (libgame.so), the game's engine and renderer, which is not rebuilt
 * here. It implements the native methods of com.valberia.helper.EzAppUtils that Java calls, and
 * reports each call with its arguments and its thread through android.util.Log, tag "game":
 * "onIAPSuccess(3, 0) on render".
 */
#include <jni.h>
#include <stdio.h>

static void report(JNIEnv *env, const char *call) {
    jclass threadClass = (*env)->FindClass(env, "java/lang/Thread");
    jobject thread = (*env)->CallStaticObjectMethod(env, threadClass,
            (*env)->GetStaticMethodID(env, threadClass, "currentThread", "()Ljava/lang/Thread;"));
    jstring name = (jstring) (*env)->CallObjectMethod(env, thread,
            (*env)->GetMethodID(env, threadClass, "getName", "()Ljava/lang/String;"));
    const char *threadName = (*env)->GetStringUTFChars(env, name, NULL);
    char line[512];
    snprintf(line, sizeof line, "%s on %s", call, threadName);
    (*env)->ReleaseStringUTFChars(env, name, threadName);

    jclass logClass = (*env)->FindClass(env, "android/util/Log");
    (*env)->CallStaticIntMethod(env, logClass,
            (*env)->GetStaticMethodID(env, logClass, "i", "(Ljava/lang/String;Ljava/lang/String;)I"),
            (*env)->NewStringUTF(env, "game"), (*env)->NewStringUTF(env, line));
}

JNIEXPORT void JNICALL Java_com_valberia_helper_EzAppUtils_onQuitGame(JNIEnv *env, jclass cls) {
    report(env, "onQuitGame()");
}

JNIEXPORT jboolean JNICALL Java_com_valberia_helper_EzAppUtils_onIAPSuccess(JNIEnv *env, jclass cls,
        jint itemID, jint slotID) {
    char call[64];
    snprintf(call, sizeof call, "onIAPSuccess(%d, %d)", (int) itemID, (int) slotID);
    report(env, call);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_valberia_helper_EzAppUtils_onIAPFailed(JNIEnv *env, jclass cls) {
    report(env, "onIAPFailed()");
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_valberia_helper_EzAppUtils_onLoginSuccess(JNIEnv *env, jclass cls) {
    report(env, "onLoginSuccess()");
}

JNIEXPORT void JNICALL Java_com_valberia_helper_EzAppUtils_onGiftCardKey(JNIEnv *env, jclass cls,
        jstring cardKey) {
    const char *key = (*env)->GetStringUTFChars(env, cardKey, NULL);
    char call[300];
    snprintf(call, sizeof call, "onGiftCardKey(%s)", key);
    (*env)->ReleaseStringUTFChars(env, cardKey, key);
    report(env, call);
}
