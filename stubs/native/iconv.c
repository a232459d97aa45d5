/*
 * Stand-in: the native library "iconv" (character set conversion used by ZBar's native code),
 * which ZbarCaptureActivity loads before any ZBar class. The ZBar stand-in in stubs/java decodes
 * through zxing core and needs no native code, so this library only has to load.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    return JNI_VERSION_1_6;
}
