/*
 * Stand-in for the native game engine libgame (C++ on a phone), which is not rebuilt here.
 * It holds one JNI function for each native method that the Java code calls: each takes its
 * arguments and does nothing, and nativeDispatchKeyEvent takes no key. It draws nothing.
 */
#include <jni.h>

#define GAME(name) JNIEXPORT void JNICALL Java_com_bradero_game_GameActivity_##name
#define RENDERER(name) JNIEXPORT void JNICALL Java_org_bradero_lib_GF2Renderer_##name

GAME(nativeOnCreate)(JNIEnv *env, jclass cls, jobject assetManager) {}
GAME(nativeReceivedGifts)(JNIEnv *env, jclass cls, jstring data) {}
GAME(nativeFetchPendingRequest)(JNIEnv *env, jclass cls, jstring requestId, jstring userId,
                                jstring recipientId, jstring data, jstring status) {}
GAME(nativeNumberOfDiamonds)(JNIEnv *env, jclass cls, jint diamondCount) {}
GAME(nativeGetUserEmail)(JNIEnv *env, jclass cls, jstring email) {}
GAME(nativeOnGetFriendsSuccess)(JNIEnv *env, jclass cls, jstring data) {}
GAME(nativeOnGetInvitableSuccess)(JNIEnv *env, jclass cls, jstring data) {}
GAME(nativeUpdateFriendsSuccess)(JNIEnv *env, jclass cls, jstring data) {}
GAME(nativeSendFriendData)(JNIEnv *env, jclass cls, jstring data) {}

JNIEXPORT jboolean JNICALL Java_com_bradero_game_GameActivity_nativeDispatchKeyEvent(
        JNIEnv *env, jclass cls, jint action, jint keyCode) {
    return JNI_FALSE;
}

RENDERER(nativeOnSurfaceCreated)(JNIEnv *env, jclass cls) {}
RENDERER(nativeOnSurfaceChanged)(JNIEnv *env, jclass cls, jint width, jint height) {}
RENDERER(nativeOnDrawFrame)(JNIEnv *env, jclass cls) {}
