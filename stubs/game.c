/*
 * Stand-in for the native game library "game", which is not rebuilt here: NewScreenSize prints
 * the width and height it gets to stderr.
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_com_ralnorix_ninjia_AppActivity_NewScreenSize(JNIEnv *env, jclass cls, jint w, jint h)
{
    fprintf(stderr, "NewScreenSize %d %d\n", (int) w, (int) h);
}
