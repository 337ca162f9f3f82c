/* Stand-in for the vendor beauty engine library (libarcsoft_beautyface_engine.so), which
 * BeautyEngine loads before its JNI library: the JNI stand-in (arcsoft_beautyface_jni.c) does the
 * work, so this library only has to load. */
#include <jni.h>

const char *arcsoft_beautyface_engine_version(void) { return "stand-in"; }
