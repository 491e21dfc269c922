/*
 * Stand-in for libSmartPosJni.so, the native library of the ZCS smart-POS device (Z92 and kin) that
 * com.fentavel.base.SmartPosJni loads. The device library cannot be had; this one implements only the natives
 * that the receipt printer path (PrinterZcsZ92Impl -> com.fentavel.sdk.Sys / Printer -> SmartPosJni) calls, so
 * every other native stays unbound and throws UnsatisfiedLinkError.
 *
 * The printer keeps what it is sent: every raster that Printer.setPrintStart hands to sdkPrnBitmap is appended to
 * the file named by the system property "smartposjni.print.file" (else the environment variable
 * SMARTPOSJNI_PRINT_FILE; with neither the raster is dropped). A raster is 1 bit per dot, 1 = black, most
 * significant bit first, 48 bytes (384 dots) per line, lines top to bottom.
 *
 * Built by pom.xml (phase process-classes) into target/native/libSmartPosJni.so.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define FN(name) JNICALL Java_com_fentavel_base_SmartPosJni_##name

static const char FIRMWARE_VERSION[] = "Z92-STANDIN-1.0";

/* Opens the print file for appending; NULL when none is named. */
static FILE *open_print_file(JNIEnv *env) {
    FILE *file = NULL;
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
                                                      "(Ljava/lang/String;)Ljava/lang/String;");
    jstring key = (*env)->NewStringUTF(env, "smartposjni.print.file");
    jstring value = (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty, key);
    if (value != NULL) {
        const char *path = (*env)->GetStringUTFChars(env, value, NULL);
        file = fopen(path, "ab");
        (*env)->ReleaseStringUTFChars(env, value, path);
    } else if (getenv("SMARTPOSJNI_PRINT_FILE") != NULL) {
        file = fopen(getenv("SMARTPOSJNI_PRINT_FILE"), "ab");
    }
    return file;
}

/* Sys.getFirmwareVer: the module's firmware version, NUL-terminated. */
JNIEXPORT jint FN(sdkSysFirmwareVer)(JNIEnv *env, jobject self, jbyteArray data) {
    jsize room = (*env)->GetArrayLength(env, data);
    jsize len = (jsize) strlen(FIRMWARE_VERSION);
    if (len >= room) len = room - 1;
    (*env)->SetByteArrayRegion(env, data, 0, len, (const jbyte *) FIRMWARE_VERSION);
    return 0;
}

JNIEXPORT jint FN(sdkSysPowerOn)(JNIEnv *env, jobject self) {
    return 0;
}

/* Sys.sdkInit: platform 0, reached over SPI. */
JNIEXPORT jint FN(sdkGetDeviceplatformTag)(JNIEnv *env, jobject self) {
    return 0;
}

JNIEXPORT jint FN(sdkSysInit)(JNIEnv *env, jobject self) {
    return 0;
}

/* Printer.getPrinterStatus: 0 = ready (paper in, cover shut). */
JNIEXPORT jint FN(sdkPrnStatus)(JNIEnv *env, jobject self) {
    return 0;
}

/* Printer.setPrintStart: one raster (or one 49152-byte chunk of it); len is its length in bytes. */
JNIEXPORT jint FN(sdkPrnBitmap)(JNIEnv *env, jobject self, jbyteArray bitmap, jint len) {
    FILE *file = open_print_file(env);
    if (file != NULL) {
        jbyte *bytes = (*env)->GetByteArrayElements(env, bitmap, NULL);
        size_t written = fwrite(bytes, 1, (size_t) len, file);
        (*env)->ReleaseByteArrayElements(env, bitmap, bytes, JNI_ABORT);
        if (fclose(file) != 0 || written != (size_t) len) return -1401;
    }
    return 0;
}

/* Printer.openBox: the cash drawer opens. */
JNIEXPORT jint FN(sdkOpenBox)(JNIEnv *env, jobject self) {
    return 0;
}
