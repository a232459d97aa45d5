/*
 * Stand-in: the native recognition engine "scanditsdk-android-3.5.2" of the barcode picker in
 * com.zenberix.scanditsdk, with the JNI methods that ScanditSDKBarcodeReader declares.
 *
 * The real engine decodes only with a licence key, and the app has none: this engine always
 * refuses. It takes the settings and the camera frames it is given, counts the frames, and never
 * finds, locates or decodes a code. It keeps what it was given in the text file "engine_state" in
 * the directory it was initialised with (the app's files directory), one "name=value" a line.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static char state_path[1024] = "";

static long frames = 0;
static int last_frame[3] = {0, 0, 0};
static float hot_spot[2] = {0.5f, 0.5f};
static int sharp_scanline_amount = 0, sharp_scanline_offset = 1;
static int pre_run_scanline_amount = 0, pre_run_scanline_offset = 1;
static int ean13_upc12 = 1, ean8 = 1, upce = 1, code39 = 1, code128 = 1, itf = 1, msi_plessey = 0;
static int qr = 1, data_matrix = 1, micro_data_matrix = 0, inverse = 0, force_1d = 0, force_2d = 0;
static int msi_checksum_type = 1, ean128_certainty = 0, ean128_oversize = 0;
static char location[256] = "";
static char device[1024] = "";

static void save_state(void) {
    FILE *f;
    if (state_path[0] == '\0' || (f = fopen(state_path, "w")) == NULL) return;
    fprintf(f, "licence=refused\n");
    fprintf(f, "device=%s\n", device);
    fprintf(f, "frames=%ld\n", frames);
    fprintf(f, "last_frame=%d,%d,%d\n", last_frame[0], last_frame[1], last_frame[2]);
    fprintf(f, "hot_spot=%.2f,%.2f\n", hot_spot[0], hot_spot[1]);
    fprintf(f, "sharp_scanlines=%d,%d\n", sharp_scanline_amount, sharp_scanline_offset);
    fprintf(f, "pre_run_scanlines=%d,%d\n", pre_run_scanline_amount, pre_run_scanline_offset);
    fprintf(f, "ean13_upc12=%d\nean8=%d\nupce=%d\ncode39=%d\ncode128=%d\nitf=%d\nmsi_plessey=%d\n",
            ean13_upc12, ean8, upce, code39, code128, itf, msi_plessey);
    fprintf(f, "qr=%d\ndata_matrix=%d\nmicro_data_matrix=%d\ninverse=%d\nforce_1d=%d\nforce_2d=%d\n",
            qr, data_matrix, micro_data_matrix, inverse, force_1d, force_2d);
    fprintf(f, "msi_checksum_type=%d\nean128_certainty=%d\nean128_oversize=%d\n",
            msi_checksum_type, ean128_certainty, ean128_oversize);
    fprintf(f, "location=%s\n", location);
    fclose(f);
}

static void copy_string(JNIEnv *env, jstring s, char *to, size_t size) {
    const char *chars;
    if (s == NULL) { to[0] = '\0'; return; }
    chars = (*env)->GetStringUTFChars(env, s, NULL);
    snprintf(to, size, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
}

static jintArray zero_corners(JNIEnv *env) {
    return (*env)->NewIntArray(env, 8);
}

#define READER(name) Java_com_zenberix_scanditsdk_ScanditSDKBarcodeReader_##name
#define SET_FLAG(name, var) \
    JNIEXPORT void JNICALL READER(name)(JNIEnv *env, jobject self, jboolean on) { var = on ? 1 : 0; save_state(); }
#define SET_INT(name, var) \
    JNIEXPORT void JNICALL READER(name)(JNIEnv *env, jobject self, jint value) { var = value; save_state(); }
#define ANSWER(name, type, value) \
    JNIEXPORT type JNICALL READER(name)(JNIEnv *env, jobject self) { return value; }

JNIEXPORT void JNICALL READER(initializeRecognitionEngine)(JNIEnv *env, jobject self, jstring bytecodePath, jstring userDefaultsDir) {
    char dir[900];
    copy_string(env, userDefaultsDir, dir, sizeof dir);
    snprintf(state_path, sizeof state_path, "%s/engine_state", dir);
    frames = 0;
    save_state();
}

JNIEXPORT void JNICALL READER(setDeviceInformation)(JNIEnv *env, jobject self, jstring a, jstring b, jstring c,
        jstring d, jstring e, jstring f, jstring g) {
    jstring parts[7] = {a, b, c, d, e, f, g};
    char part[256];
    int i;
    device[0] = '\0';
    for (i = 0; i < 7; i++) {
        copy_string(env, parts[i], part, sizeof part);
        if (i > 0) strncat(device, ";", sizeof device - strlen(device) - 1);
        strncat(device, part, sizeof device - strlen(device) - 1);
    }
    save_state();
}

JNIEXPORT void JNICALL READER(setScanLocation)(JNIEnv *env, jobject self, jstring json) {
    copy_string(env, json, location, sizeof location);
    save_state();
}

/* A frame is taken and counted; without a licence nothing is searched for in it. */
JNIEXPORT void JNICALL READER(processImage)(JNIEnv *env, jobject self, jbyteArray data, jint a, jint b, jint c) {
    frames++;
    last_frame[0] = a;
    last_frame[1] = b;
    last_frame[2] = c;
    save_state();
}

JNIEXPORT void JNICALL READER(setHotSpot)(JNIEnv *env, jobject self, jfloat x, jfloat y) {
    hot_spot[0] = x;
    hot_spot[1] = y;
    save_state();
}

JNIEXPORT jint JNICALL READER(setPreRunScanlineOffset)(JNIEnv *env, jobject self, jint value) {
    pre_run_scanline_offset = value;
    save_state();
    return value;
}

JNIEXPORT void JNICALL READER(resetEngine)(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL READER(deallocRecognitionEngine)(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL READER(tryingToDealloc)(JNIEnv *env, jobject self, jint subscriptions) {}

SET_FLAG(enableEan13Upc12, ean13_upc12)
SET_FLAG(enableEan8, ean8)
SET_FLAG(enableUpce, upce)
SET_FLAG(enableCode39, code39)
SET_FLAG(enableEan128, code128)
SET_FLAG(enableItf, itf)
SET_FLAG(enableMsiPlessey, msi_plessey)
SET_FLAG(enableQR, qr)
SET_FLAG(enableDataMatrix, data_matrix)
SET_FLAG(enableMicroDataMatrix, micro_data_matrix)
SET_FLAG(enableInverseDetection, inverse)
SET_FLAG(force1dRecognition, force_1d)
SET_FLAG(force2dRecognition, force_2d)
SET_INT(setSharpScanlineAmount, sharp_scanline_amount)
SET_INT(setSharpScanlineOffset, sharp_scanline_offset)
SET_INT(setPreRunScanlineAmount, pre_run_scanline_amount)
SET_INT(setMsiPlesseyChecksumType, msi_checksum_type)
SET_INT(setEan128Certainty, ean128_certainty)
SET_INT(setEan128OversizeOfBlackBars, ean128_oversize)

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
