/*
 * Stands in for the face-liveness SDK's native library cloudwalksdk, which
 * BaseFaceRecognitionActivity.loadNativeLibrary loads once the SDK's model files are unpacked.
 * The SDK's Java side is itself a stand-in (stubs/cn/lansatec) that calls no native method, so the
 * library only has to load. Built with gcc during the Maven build (app/pom.xml) into
 * app/target/native/libcloudwalksdk.so.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    return JNI_VERSION_1_6;
}
