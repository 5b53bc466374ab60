/* native-lib: the app's JNI library, stand-in build.
 * The values it hands the app (the shared secret and data, the start-up credentials and service
 * address) are read from the stand-in settings file that the stand-in server (stubs/server) reads
 * too: JVM system property standin.settings, else environment variable STANDIN_SETTINGS, else
 * stubs/server/standin.properties under the working directory.
 * The payload natives return their string arguments joined with '|', in order (null gives ""). */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define DEFAULT_SETTINGS "stubs/server/standin.properties"

/* Path of the settings file, copied into buf. */
static void settings_path(JNIEnv *env, char *buf, size_t size) {
    const char *p = NULL;
    jstring value = NULL;
    jclass system = (*env)->FindClass(env, "java/lang/System");
    if (system) {
        jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
        if (get) value = (jstring) (*env)->CallStaticObjectMethod(env, system, get, (*env)->NewStringUTF(env, "standin.settings"));
    }
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
    if (value) {
        p = (*env)->GetStringUTFChars(env, value, NULL);
        snprintf(buf, size, "%s", p);
        (*env)->ReleaseStringUTFChars(env, value, p);
        return;
    }
    p = getenv("STANDIN_SETTINGS");
    snprintf(buf, size, "%s", p && *p ? p : DEFAULT_SETTINGS);
}

/* The value of key in the settings file, or NULL (and a thrown IllegalStateException) if missing. */
static jstring setting(JNIEnv *env, const char *key) {
    char path[4096], line[8192];
    settings_path(env, path, sizeof path);
    FILE *f = fopen(path, "r");
    if (f) {
        size_t klen = strlen(key);
        while (fgets(line, sizeof line, f)) {
            line[strcspn(line, "\r\n")] = 0;
            char *s = line;
            while (*s == ' ' || *s == '\t') s++;
            if (strncmp(s, key, klen) != 0) continue;
            char *v = s + klen;
            while (*v == ' ' || *v == '\t') v++;
            if (*v != '=') continue;
            v++;
            while (*v == ' ' || *v == '\t') v++;
            fclose(f);
            return (*env)->NewStringUTF(env, v);
        }
        fclose(f);
    }
    char msg[4500];
    snprintf(msg, sizeof msg, "native-lib: no '%s' in stand-in settings %s", key, path);
    (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalStateException"), msg);
    return NULL;
}

/* The n string arguments joined with '|'. */
static jstring join(JNIEnv *env, int n, ...) {
    va_list ap;
    size_t cap = 256, len = 0;
    char *out = malloc(cap);
    out[0] = 0;
    va_start(ap, n);
    for (int i = 0; i < n; i++) {
        jstring s = va_arg(ap, jstring);
        const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : "";
        size_t l = strlen(c);
        while (len + l + 2 > cap) out = realloc(out, cap *= 2);
        if (i) out[len++] = '|';
        memcpy(out + len, c, l + 1);
        len += l;
        if (s) (*env)->ReleaseStringUTFChars(env, s, c);
    }
    va_end(ap);
    jstring r = (*env)->NewStringUTF(env, out);
    free(out);
    return r;
}

#define FN(cls, m) JNIEXPORT jstring JNICALL Java_com_dravitec_rbuzz_retailerapp_##cls##_##m
#define S jstring
#define ARGS JNIEnv *env, jobject self, jobject context

/* StudioClass: the shared secret (AppConstants.secretKey, >= 100 chars) and the data mixed into
 * every signed request. */
FN(StudioClass, gettext)(ARGS) { return setting(env, "secret"); }
FN(StudioClass, getdata)(ARGS) { return setting(env, "data"); }

/* LoadingPage: the start-up credentials {qwer, poiu, service address, rty}, '|'-separated. */
FN(LoadingPage, stringDebug)(ARGS) {
    const char *keys[4] = {"credential.qwer", "credential.poiu", "service.url", "credential.rty"};
    S v[4];
    for (int i = 0; i < 4; i++)
        if (!(v[i] = setting(env, keys[i]))) return NULL;
    return join(env, 4, v[0], v[1], v[2], v[3]);
}

/* Payloads: the arguments after the Context, in order. */
FN(MainActivity, loginDigest)(ARGS, S a, S b, S c, S d, S e) { return join(env, 5, a, b, c, d, e); }
FN(MainActivity, balanceChk)(ARGS, S a, S b, S c) { return join(env, 3, a, b, c); }
FN(ReqpinActivity, digest)(ARGS, S a, S b) { return join(env, 2, a, b); }
FN(ResellerBalanceCheck, digest)(ARGS, S a, S b, S c) { return join(env, 3, a, b, c); }
FN(HomeFOS, digest)(ARGS, S a, S b, S c) { return join(env, 3, a, b, c); }
FN(Homemenu, digest)(ARGS, S a, S b, S c) { return join(env, 3, a, b, c); }
FN(HomeRetailer, digest)(ARGS, S a, S b, S c) { return join(env, 3, a, b, c); }
FN(CustomerDetails, digest)(ARGS, S a, S b, S c, S d) { return join(env, 4, a, b, c, d); }
FN(CustomerBalanceCheck, digest)(ARGS, S a, S b, S c, S d) { return join(env, 4, a, b, c, d); }
FN(TpinChange, digest)(ARGS, S a, S b, S c, S d, S e) { return join(env, 5, a, b, c, d, e); }
FN(Activation, digestrec)(ARGS, S a, S b, S c, S d, S e) { return join(env, 5, a, b, c, d, e); }
FN(TroubleshootActivity, init)(ARGS, S a, S b, S c, S d, S e) { return join(env, 5, a, b, c, d, e); }
FN(Activation, digest)(ARGS, S a, S b, S c, S d, S e, S f) { return join(env, 6, a, b, c, d, e, f); }
FN(BalanceTransfer, digest)(ARGS, S a, S b, S c, S d, S e, S f) { return join(env, 6, a, b, c, d, e, f); }
FN(DPOActivity, digest)(ARGS, S a, S b, S c, S d, S e, S f) { return join(env, 6, a, b, c, d, e, f); }
FN(AutoRenewalFrag, digest)(ARGS, S a, S b, S c, S d, S e, S f) { return join(env, 6, a, b, c, d, e, f); }
FN(Autorecharge, digest)(ARGS, S a, S b, S c, S d, S e, S f) { return join(env, 6, a, b, c, d, e, f); }
FN(Topup, digest)(ARGS, S a, S b, S c, S d, S e, S f) { return join(env, 6, a, b, c, d, e, f); }
FN(ALaCarte, digest)(ARGS, S a, S b, S c, S d, S e, S f, S g) { return join(env, 7, a, b, c, d, e, f, g); }
FN(Addons, digest)(ARGS, S a, S b, S c, S d, S e, S f, S g) { return join(env, 7, a, b, c, d, e, f, g); }
FN(BoquetAlacarte, digest)(ARGS, S a, S b, S c, S d, S e, S f, S g) { return join(env, 7, a, b, c, d, e, f, g); }
FN(SunBouquetActivity, digest)(ARGS, S a, S b, S c, S d, S e, S f, S g) { return join(env, 7, a, b, c, d, e, f, g); }
FN(TopUpFragment, topup)(ARGS, S a, S b, S c, S d, S e, S f, S g) { return join(env, 7, a, b, c, d, e, f, g); }
