/*
 * Stand-in: the native recognition engine "scanditsdk-android-3.5.2" of the barcode picker in
 * com.zenberix.scanditsdk, with the JNI methods that ScanditSDKBarcodeReader declares.
 *
 * The real engine decodes only with a licence key, and the app has none: this engine always
 * refuses. It takes the settings and the camera frames it is given, and never finds, locates or
 * decodes a code. Of the settings it keeps only the scanline amounts, which the reader reads back.
 */
#include <jni.h>

static int sharp_scanline_amount = 0;
static int pre_run_scanline_amount = 0;

static jintArray zero_corners(JNIEnv *env) {
    return (*env)->NewIntArray(env, 8);
}

#define READER(name) Java_com_zenberix_scanditsdk_ScanditSDKBarcodeReader_##name
#define TAKE_FLAG(name) \
    JNIEXPORT void JNICALL READER(name)(JNIEnv *env, jobject self, jboolean on) {}
#define TAKE_INT(name) \
    JNIEXPORT void JNICALL READER(name)(JNIEnv *env, jobject self, jint value) {}
#define SET_INT(name, var) \
    JNIEXPORT void JNICALL READER(name)(JNIEnv *env, jobject self, jint value) { var = value; }
#define ANSWER(name, type, value) \
    JNIEXPORT type JNICALL READER(name)(JNIEnv *env, jobject self) { return value; }

JNIEXPORT void JNICALL READER(initializeRecognitionEngine)(JNIEnv *env, jobject self, jstring bytecodePath, jstring userDefaultsDir) {}

JNIEXPORT void JNICALL READER(setDeviceInformation)(JNIEnv *env, jobject self, jstring a, jstring b, jstring c,
        jstring d, jstring e, jstring f, jstring g) {}

JNIEXPORT void JNICALL READER(setScanLocation)(JNIEnv *env, jobject self, jstring json) {}

/* A frame is taken; without a licence nothing is searched for in it. */
JNIEXPORT void JNICALL READER(processImage)(JNIEnv *env, jobject self, jbyteArray data, jint a, jint b, jint c) {}

JNIEXPORT void JNICALL READER(setHotSpot)(JNIEnv *env, jobject self, jfloat x, jfloat y) {}

JNIEXPORT jint JNICALL READER(setPreRunScanlineOffset)(JNIEnv *env, jobject self, jint value) {
    return value;
}

JNIEXPORT void JNICALL READER(resetEngine)(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL READER(deallocRecognitionEngine)(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL READER(tryingToDealloc)(JNIEnv *env, jobject self, jint subscriptions) {}

TAKE_FLAG(enableEan13Upc12)
TAKE_FLAG(enableEan8)
TAKE_FLAG(enableUpce)
TAKE_FLAG(enableCode39)
TAKE_FLAG(enableEan128)
TAKE_FLAG(enableItf)
TAKE_FLAG(enableMsiPlessey)
TAKE_FLAG(enableQR)
TAKE_FLAG(enableDataMatrix)
TAKE_FLAG(enableMicroDataMatrix)
TAKE_FLAG(enableInverseDetection)
TAKE_FLAG(force1dRecognition)
TAKE_FLAG(force2dRecognition)
SET_INT(setSharpScanlineAmount, sharp_scanline_amount)
TAKE_INT(setSharpScanlineOffset)
SET_INT(setPreRunScanlineAmount, pre_run_scanline_amount)
TAKE_INT(setMsiPlesseyChecksumType)
TAKE_INT(setEan128Certainty)
TAKE_INT(setEan128OversizeOfBlackBars)

ANSWER(getSharpScanlineAmount, jint, sharp_scanline_amount)
ANSWER(getPreRunScanlineAmount, jint, pre_run_scanline_amount)
ANSWER(isRecognitionEngineReady, jboolean, JNI_TRUE)
ANSWER(canDealloc, jboolean, JNI_TRUE)
ANSWER(isBarcodeDecoded, jboolean, JNI_FALSE)
ANSWER(isBarcodePresent, jboolean, JNI_FALSE)
ANSWER(isBarcodePossiblyClose, jboolean, JNI_FALSE)
ANSWER(contains2dCode, jboolean, JNI_FALSE)
ANSWER(needsFocusedImage, jboolean, JNI_FALSE)
ANSWER(imageBlur, jint, 0)
ANSWER(getTimeRequiredForEngineInitialization, jint, 0)
ANSWER(getTimeRequiredForRecognitionOfLastImage, jint, 0)
ANSWER(hasAnalyticsErrorOccured, jboolean, JNI_TRUE)
ANSWER(getAnalyticsErrorMessage, jstring, (*env)->NewStringUTF(env, "no licence key"))
ANSWER(fetchResult, jstring, (*env)->NewStringUTF(env, ""))
ANSWER(fetchLuckShotResult, jstring, (*env)->NewStringUTF(env, ""))
ANSWER(getRoughCodePosition, jintArray, zero_corners(env))
ANSWER(getExactPositionOfFinalBarcode, jintArray, zero_corners(env))
