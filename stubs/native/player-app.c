/*
 * Stand-in for the native streaming engine that co.obradex.jni loads (libplayer-app.so; the
 * libraries loaded before it are built empty by build.sh). It plays the remote desktop and its
 * stream: connect reports the control connection, authentication and variables database ready on
 * the following service ticks; the video render hands the Java decoder a flat grey H.264 stream
 * (SPS + PPS + IDR, then P frames that skip every macroblock) at the stream's frame rate;
 * variables are kept in a table by path; startApplication reports success on the next tick;
 * statistics are reported once a second from what was really sent; the datacenter speed test
 * times TCP connects to each address. Nothing is sent over the network besides those connects.
 *
 * Each call that reaches the engine (input above all) is written as one line to the engine log:
 * the file named by the Java system property obradex.engine.log, else by the environment variable
 * OBRADEX_ENGINE_LOG, else stderr.
 *
 * The network between the device and the desktop is good unless the Java system property
 * obradex.engine.fault (read on every service tick) names a fault: "losses" (the statistics report
 * a fifth of the packets lost), "drop" (the control connection drops: a live connection reports
 * 2000, and connecting again times out with 2001 after the TCP start) or "taken" (the user has
 * connected from elsewhere: a live connection reports 2004).
 *
 * Plain C, built by stubs/native/build.sh with gcc on x86_64 and aarch64.
 */
#include <jni.h>
#include <errno.h>
#include <fcntl.h>
#include <netdb.h>
#include <poll.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <time.h>
#include <unistd.h>

#define J(cls, name) Java_co_obradex_jni_##cls##_##name
#define PTR(type, handle) ((type *) (intptr_t) (handle))
#define HANDLE(p) ((jlong) (intptr_t) (p))
#define OBJ(handle) ((jobject) (intptr_t) (handle))

/* Port timed by the speed test when the Java side passes 0 (it always does). */
#define SPEED_TEST_PORT 443
#define SPEED_TEST_TIMEOUT_MS 2000
#define SPEED_TEST_TRIES 3

/* Guards the engine's state shared by the main thread (service, input, variables) and the
 * decoder thread (processBuffer). Never held while calling into Java. */
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_mutex_t log_lock = PTHREAD_MUTEX_INITIALIZER;

static double now_ms(void) {
    struct timespec t;
    clock_gettime(CLOCK_MONOTONIC, &t);
    return t.tv_sec * 1e3 + t.tv_nsec / 1e6;
}

/* A Java system property into buf, "" when unset. Read on every use, so a test may set it after
 * the library was loaded. */
static void jprop(JNIEnv *env, const char *name, char *buf, size_t size) {
    buf[0] = 0;
    if (!(*env)->ExceptionCheck(env)) {
        jclass sys = (*env)->FindClass(env, "java/lang/System");
        jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
        jstring key = (*env)->NewStringUTF(env, name);
        jstring val = (jstring) (*env)->CallStaticObjectMethod(env, sys, get, key);
        if (val) {
            const char *s = (*env)->GetStringUTFChars(env, val, NULL);
            snprintf(buf, size, "%s", s);
            (*env)->ReleaseStringUTFChars(env, val, s);
        }
        (*env)->DeleteLocalRef(env, sys);
        (*env)->DeleteLocalRef(env, key);
        (*env)->DeleteLocalRef(env, val);
    }
}

static void elog(JNIEnv *env, const char *fmt, ...) {
    char path[1024];
    FILE *f = NULL;
    va_list ap;
    jprop(env, "obradex.engine.log", path, sizeof path);
    if (!path[0] && getenv("OBRADEX_ENGINE_LOG"))
        snprintf(path, sizeof path, "%s", getenv("OBRADEX_ENGINE_LOG"));
    pthread_mutex_lock(&log_lock);
    if (path[0])
        f = fopen(path, "a");
    if (!f)
        fputs("obradex-engine: ", stderr);
    va_start(ap, fmt);
    vfprintf(f ? f : stderr, fmt, ap);
    va_end(ap);
    fputc('\n', f ? f : stderr);
    if (f)
        fclose(f);
    pthread_mutex_unlock(&log_lock);
}

/* A malloc'd copy of a Java string; "" for null. */
static char *jstr(JNIEnv *env, jstring s) {
    const char *c;
    char *r;
    if (!s)
        return strdup("");
    c = (*env)->GetStringUTFChars(env, s, NULL);
    r = strdup(c ? c : "");
    if (c)
        (*env)->ReleaseStringUTFChars(env, s, c);
    return r;
}

/* Calls a Java instance method of o, by the last letter of sig: V, I, J, or ; (an object,
 * dropped). Callers check ExceptionCheck afterwards. */
static jlong cb(JNIEnv *env, jobject o, const char *name, const char *sig, ...) {
    jclass c = (*env)->GetObjectClass(env, o);
    jmethodID m = (*env)->GetMethodID(env, c, name, sig);
    jlong r = 0;
    va_list ap;
    (*env)->DeleteLocalRef(env, c);
    if (!m)
        return 0;
    va_start(ap, sig);
    switch (sig[strlen(sig) - 1]) {
    case 'I': r = (*env)->CallIntMethodV(env, o, m, ap); break;
    case 'J': r = (*env)->CallLongMethodV(env, o, m, ap); break;
    case ';': (*env)->DeleteLocalRef(env, (*env)->CallObjectMethodV(env, o, m, ap)); break;
    default: (*env)->CallVoidMethodV(env, o, m, ap);
    }
    va_end(ap);
    return r;
}

/* ---------------------------------------------------------------- engine state */

typedef struct { char *path; int i, x, y; char *s; } var_t;
typedef struct { jlong id; int var; jobject user; int dirty; } user_t;
typedef struct { jlong w, h, fps, bitrate; } preset_t;

typedef struct {
    jobject self;
    int step;                   /* connect in progress: next event is steps[step - 1] */
    int connected, streaming, idr;
    jlong video;                /* VideoRenderImplementation handle, asked for at DB ready */
    jlong started[32];          /* startApplication ids to report on the next tick */
    int nstarted;
    jlong next_id;
    preset_t presets[8];
    int npresets;
    var_t *vars;
    int nvars;
    user_t *users;
    int nusers;
    jlong stat_fps;
    int ticks;
} app_t;

typedef struct {
    jobject self;
    unsigned char *frame;       /* the access unit being handed to the decoder */
    int len, cap;
    int w, h, frame_num, idr_id;
    double next_ms, last_ms;
    /* since the last statistics report */
    int frames, rendered;
    long bytes;
    double decode_ms, build_ms, build_max_ms, gap_max_ms;
} video_t;

typedef struct { jobject self; int enabled, running, max_latency; jlong units, rate, format; } audio_t;

/* Java allows one JavaAndroidApp at a time; the decoder thread finds it here. */
static app_t *the_app;

static const int steps[] = { 1001, 1004, 1005 }; /* TCP connection started, auth ok, DB ready */

static user_t *find_user(app_t *a, jlong id) {
    int i;
    for (i = 0; a && i < a->nusers; i++)
        if (a->users[i].id == id)
            return &a->users[i];
    return NULL;
}

static var_t *user_var(app_t *a, jlong id) {
    user_t *u = find_user(a, id);
    return u ? &a->vars[u->var] : NULL;
}

static var_t *var_by_path(app_t *a, const char *path) {
    int i;
    for (i = 0; i < a->nvars; i++)
        if (!strcmp(a->vars[i].path, path))
            return &a->vars[i];
    return NULL;
}

/* Stream size, frame rate and bitrate: the variables the client set, else the chosen preset. */
static void stream_params(app_t *a, int *w, int *h, int *fps, long *bitrate) {
    var_t *v;
    preset_t p = { 1280, 720, 30, 3 * 1024 * 1024 };
    int n = (v = var_by_path(a, "Video.StreamPreset")) ? v->i : 0;
    if (a->npresets)
        p = a->presets[n >= 0 && n < a->npresets ? n : 0];
    *w = p.w;
    *h = p.h;
    *fps = p.fps > 0 ? p.fps : 30;
    *bitrate = p.bitrate;
    if ((v = var_by_path(a, "Video.ScaleResolution")) && v->x > 0 && v->y > 0) {
        *w = v->x;
        *h = v->y;
    }
    if ((v = var_by_path(a, "Video.Framerate")) && v->i > 0)
        *fps = v->i;
    if ((v = var_by_path(a, "Video.Bitrate")) && v->i > 0)
        *bitrate = v->i;
    *w &= ~1;
    *h &= ~1;
}

/* ---------------------------------------------------------------- H.264 writer */

typedef struct { video_t *v; unsigned acc; int bits, zeros; } bw_t;

static void byte_out(bw_t *b, int x) {
    b->v->frame[b->v->len++] = (unsigned char) x;
}

static void put(bw_t *b, unsigned val, int n) {
    while (n--) {
        b->acc = b->acc << 1 | (val >> n & 1);
        if (++b->bits < 8)
            continue;
        /* emulation prevention: no 00 00 0x (x <= 3) inside a NAL unit */
        if (b->zeros >= 2 && b->acc <= 3) {
            byte_out(b, 3);
            b->zeros = 0;
        }
        byte_out(b, b->acc);
        b->zeros = b->acc ? 0 : b->zeros + 1;
        b->acc = b->bits = 0;
    }
}

static void ue(bw_t *b, unsigned val) {
    int n = 0;
    while ((val + 1) >> n > 1)
        n++;
    put(b, 0, n);
    put(b, val + 1, n + 1);
}

static void nal_begin(bw_t *b, int header) {
    byte_out(b, 0);
    byte_out(b, 0);
    byte_out(b, 0);
    byte_out(b, 1);
    byte_out(b, header);
    b->zeros = 0;
}

static void nal_end(bw_t *b) {
    put(b, 1, 1);
    while (b->bits)
        put(b, 0, 1);
}

/* One access unit of a flat mid-grey picture: with idr, SPS + PPS + an IDR slice of I_16x16
 * macroblocks with DC prediction and no residual; else a P slice skipping every macroblock. */
static void build_frame(video_t *v, int w, int h, int idr) {
    int mw = (w + 15) / 16, mh = (h + 15) / 16, i;
    bw_t b = { v, 0, 0, 0 };
    if (v->cap < mw * mh * 2 + 256) {
        v->cap = mw * mh * 2 + 256;
        v->frame = realloc(v->frame, v->cap);
    }
    v->len = 0;
    if (idr) {
        nal_begin(&b, 0x67);            /* SPS */
        put(&b, 66, 8);                 /* baseline profile */
        put(&b, 0xC0, 8);               /* constraint_set0/1: constrained baseline */
        put(&b, 42, 8);                 /* level 4.2: 1080p at 60 fps */
        ue(&b, 0);                      /* seq_parameter_set_id */
        ue(&b, 0);                      /* log2_max_frame_num_minus4 */
        ue(&b, 2);                      /* pic_order_cnt_type 2: output in decoding order */
        ue(&b, 1);                      /* max_num_ref_frames */
        put(&b, 0, 1);                  /* gaps_in_frame_num_value_allowed_flag */
        ue(&b, mw - 1);
        ue(&b, mh - 1);
        put(&b, 1, 1);                  /* frame_mbs_only_flag */
        put(&b, 1, 1);                  /* direct_8x8_inference_flag */
        put(&b, mw * 16 != w || mh * 16 != h, 1);
        if (mw * 16 != w || mh * 16 != h) {
            ue(&b, 0);
            ue(&b, (mw * 16 - w) / 2);
            ue(&b, 0);
            ue(&b, (mh * 16 - h) / 2);
        }
        put(&b, 0, 1);                  /* no VUI */
        nal_end(&b);
        nal_begin(&b, 0x68);            /* PPS */
        ue(&b, 0);                      /* pic_parameter_set_id */
        ue(&b, 0);                      /* seq_parameter_set_id */
        put(&b, 0, 2);                  /* CAVLC, no bottom_field_pic_order_in_frame_present */
        ue(&b, 0);                      /* num_slice_groups_minus1 */
        ue(&b, 0);                      /* num_ref_idx_l0_default_active_minus1 */
        ue(&b, 0);                      /* num_ref_idx_l1_default_active_minus1 */
        put(&b, 0, 3);                  /* no weighted prediction */
        ue(&b, 0);                      /* pic_init_qp_minus26 */
        ue(&b, 0);                      /* pic_init_qs_minus26 */
        ue(&b, 0);                      /* chroma_qp_index_offset */
        put(&b, 0, 3);                  /* deblocking control, constrained intra, redundant pic cnt */
        nal_end(&b);
        nal_begin(&b, 0x65);            /* IDR slice */
        ue(&b, 0);                      /* first_mb_in_slice */
        ue(&b, 7);                      /* slice_type I */
        ue(&b, 0);                      /* pic_parameter_set_id */
        put(&b, 0, 4);                  /* frame_num */
        ue(&b, v->idr_id++ & 1);        /* idr_pic_id differs between consecutive IDRs */
        put(&b, 0, 2);                  /* no_output_of_prior_pics, long_term_reference */
        ue(&b, 0);                      /* slice_qp_delta */
        for (i = 0; i < mw * mh; i++)
            put(&b, 0x27, 8);           /* mb_type I_16x16_2_0_0, chroma DC, qp delta 0, DC level none */
        nal_end(&b);
        v->frame_num = 1;
    } else {
        nal_begin(&b, 0x41);            /* non-IDR reference slice */
        ue(&b, 0);                      /* first_mb_in_slice */
        ue(&b, 5);                      /* slice_type P */
        ue(&b, 0);                      /* pic_parameter_set_id */
        put(&b, v->frame_num++ & 15, 4);
        put(&b, 0, 3);                  /* no ref idx override, list modification, adaptive marking */
        ue(&b, 0);                      /* slice_qp_delta */
        ue(&b, mw * mh);                /* mb_skip_run: the whole picture is unchanged */
        nal_end(&b);
    }
}

/* ---------------------------------------------------------------- JavaAndroidApp */

JNIEXPORT jlong JNICALL J(JavaAndroidApp, create)(JNIEnv *env, jclass c, jobject japp) {
    app_t *a = calloc(1, sizeof *a);
    a->self = (*env)->NewGlobalRef(env, japp);
    pthread_mutex_lock(&lock);
    the_app = a;
    pthread_mutex_unlock(&lock);
    elog(env, "create");
    return HANDLE(a);
}

JNIEXPORT void JNICALL J(JavaAndroidApp, destroy)(JNIEnv *env, jclass c, jlong self) {
    app_t *a = PTR(app_t, self);
    int i;
    if (!a)
        return;
    pthread_mutex_lock(&lock);
    if (the_app == a)
        the_app = NULL;
    pthread_mutex_unlock(&lock);
    elog(env, "destroy");
    cb(env, a->self, "jniOnDestroy", "()V");
    for (i = 0; i < a->nusers; i++)
        (*env)->DeleteGlobalRef(env, a->users[i].user);
    for (i = 0; i < a->nvars; i++) {
        free(a->vars[i].path);
        free(a->vars[i].s);
    }
    free(a->users);
    free(a->vars);
    (*env)->DeleteGlobalRef(env, a->self);
    free(a);
}

JNIEXPORT void JNICALL J(JavaAndroidApp, connect)(JNIEnv *env, jclass c, jlong self, jstring ip, jlong port, jstring token, jboolean encrypted) {
    app_t *a = PTR(app_t, self);
    char *sip = jstr(env, ip), *stoken = jstr(env, token);
    pthread_mutex_lock(&lock);
    a->connected = 0;
    a->step = 1;                /* answered from the next service ticks, never from inside connect */
    pthread_mutex_unlock(&lock);
    elog(env, "connect ip=%s port=%lld token=%s encrypted=%d", sip, (long long) port, stoken, encrypted);
    free(sip);
    free(stoken);
}

static void set_streaming(JNIEnv *env, jlong self, int on) {
    if (!self)
        return;
    pthread_mutex_lock(&lock);
    PTR(app_t, self)->streaming = on;
    pthread_mutex_unlock(&lock);
    elog(env, on ? "startStream" : "stopStream");
}

JNIEXPORT void JNICALL J(JavaAndroidApp, startStream)(JNIEnv *env, jclass c, jlong self) {
    set_streaming(env, self, 1);
}

JNIEXPORT void JNICALL J(JavaAndroidApp, stopStream)(JNIEnv *env, jclass c, jlong self) {
    set_streaming(env, self, 0);
}

JNIEXPORT void JNICALL J(JavaAndroidApp, stopAllConnections)(JNIEnv *env, jclass c, jlong self) {
    app_t *a = PTR(app_t, self);
    pthread_mutex_lock(&lock);
    a->step = a->connected = 0;
    pthread_mutex_unlock(&lock);
    elog(env, "stopAllConnections");
}

JNIEXPORT jlong JNICALL J(JavaAndroidApp, startApplication)(JNIEnv *env, jclass c, jlong self, jstring name, jstring path) {
    app_t *a = PTR(app_t, self);
    char *sname = jstr(env, name), *spath = jstr(env, path);
    jlong id;
    pthread_mutex_lock(&lock);
    id = ++a->next_id;
    if (a->nstarted < 32)
        a->started[a->nstarted++] = id;  /* reported after the Java side has stored its callback */
    pthread_mutex_unlock(&lock);
    elog(env, "startApplication id=%lld name=%s path=%s", (long long) id, sname, spath);
    free(sname);
    free(spath);
    return id;
}

JNIEXPORT void JNICALL J(JavaAndroidApp, pushBackNewPreset)(JNIEnv *env, jclass c, jlong self, jlong w, jlong h, jlong fps, jlong bitrate, jstring name) {
    app_t *a = PTR(app_t, self);
    char *sname = jstr(env, name);
    pthread_mutex_lock(&lock);
    if (a->npresets < 8)
        a->presets[a->npresets++] = (preset_t) { w, h, fps, bitrate };
    pthread_mutex_unlock(&lock);
    elog(env, "pushBackNewPreset %lldx%lld fps=%lld bitrate=%lld name=%s", (long long) w, (long long) h, (long long) fps, (long long) bitrate, sname);
    free(sname);
}

JNIEXPORT void JNICALL J(JavaAndroidApp, requestIDR)(JNIEnv *env, jclass c, jlong self) {
    pthread_mutex_lock(&lock);
    PTR(app_t, self)->idr = 1;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL J(JavaAndroidApp, setStatFPS)(JNIEnv *env, jclass c, jlong self, jlong fps) {
    if (self)   /* the Java side calls this without its Valid() check */
        PTR(app_t, self)->stat_fps = fps;
    elog(env, "setStatFPS %lld", (long long) fps);
}

/* Runs every 50 ms on the thread that built the JavaAndroidApp: delivers what earlier calls left
 * pending, one connect event per tick, and statistics once a second. */
JNIEXPORT void JNICALL J(JavaAndroidApp, service)(JNIEnv *env, jclass c, jlong self) {
    app_t *a = PTR(app_t, self);
    jlong started[32];
    jobject changed[64];
    int event = 0, nstarted, nchanged = 0, stats = 0, i, w, h, fps;
    long bitrate = 0;
    video_t s = { 0 };
    char fault[16];
    if (!a)
        return;
    jprop(env, "obradex.engine.fault", fault, sizeof fault);
    pthread_mutex_lock(&lock);
    if (a->step == 2 && !strcmp(fault, "drop")) {
        event = 2001;           /* ERROR_CONTROL_CONNECTION_TIMEOUT: no answer after the TCP start */
        a->step = 0;
    } else if (a->step) {
        event = steps[a->step - 1];
        a->step = a->step < 3 ? a->step + 1 : 0;
    } else if (a->connected && (!strcmp(fault, "drop") || !strcmp(fault, "taken"))) {
        /* ERROR_CONTROL_CONNECTION_ERROR, or ERROR_ANOTHER_USER_LOGGED_IN */
        event = !strcmp(fault, "drop") ? 2000 : 2004;
        a->connected = 0;
    }
    nstarted = a->nstarted;
    memcpy(started, a->started, sizeof started);
    a->nstarted = 0;
    for (i = 0; i < a->nusers && nchanged < 64; i++)
        if (a->users[i].dirty) {
            a->users[i].dirty = 0;
            changed[nchanged++] = (*env)->NewLocalRef(env, a->users[i].user);
        }
    if (++a->ticks % 20 == 0 && a->connected) {
        video_t *v = PTR(video_t, a->video);
        stats = 1;
        stream_params(a, &w, &h, &fps, &bitrate);
        if (v) {
            s = *v;
            v->frames = v->rendered = 0;
            v->bytes = 0;
            v->decode_ms = v->build_ms = v->build_max_ms = v->gap_max_ms = 0;
        }
    }
    pthread_mutex_unlock(&lock);

    if (event == 1005) {
        /* the database is in sync: take the renderers and report the connection up */
        jlong video = cb(env, a->self, "jniCreateVideoRenderImpl", "()J");
        cb(env, a->self, "jniCreateAudioRenderImpl", "()J");
        if ((*env)->ExceptionCheck(env))
            return;
        pthread_mutex_lock(&lock);
        a->video = video;
        a->connected = 1;
        a->idr = 1;
        pthread_mutex_unlock(&lock);
    }
    if (event) {
        elog(env, "event %d", event);
        cb(env, a->self, "jniHandleEvent", "(I)V", (jint) event);
        if ((*env)->ExceptionCheck(env))
            return;
    }
    for (i = 0; i < nstarted; i++) {
        cb(env, a->self, "jniAppStarted", "(JJ)V", started[i], (jlong) 0);
        if ((*env)->ExceptionCheck(env))
            return;
    }
    for (i = 0; i < nchanged; i++) {
        cb(env, changed[i], "jniOnValueChanged", "()V");
        (*env)->DeleteLocalRef(env, changed[i]);
        if ((*env)->ExceptionCheck(env))
            return;
    }
    if (stats) {
        double decode = s.frames ? s.decode_ms / s.frames : 0, build = s.frames ? s.build_ms / s.frames : 0;
        cb(env, a->self, "jniUpdateDPS", "(J)V", (jlong) s.frames);
        cb(env, a->self, "jniUpdateRPS", "(J)V", (jlong) s.rendered);
        cb(env, a->self, "jniUpdateDecodingLatency", "(D)V", (jdouble) decode);
        cb(env, a->self, "jniUpdateLocalLatency", "(D)V", (jdouble) (decode + build));
        cb(env, a->self, "jniUpdateLosses", "(D)V", (jdouble) (strcmp(fault, "losses") ? 0.0 : 0.2));
        cb(env, a->self, "jniUpdateEncoding", "(JJ)V", (jlong) (build * 1000), (jlong) (s.build_max_ms * 1000));
        cb(env, a->self, "jniUpdateCapturing", "(JJ)V", (jlong) (fps ? 1000000 / fps : 0), (jlong) (s.gap_max_ms * 1000));
        cb(env, a->self, "jniUpdateBitps", "(JJ)V", (jlong) (s.bytes * 8), (jlong) bitrate);
    }
}

/* ---------------------------------------------------------------- JavaSimpleInputInterface */

JNIEXPORT void JNICALL J(JavaSimpleInputInterface, mouseMove)(JNIEnv *env, jclass c, jlong app, jint x, jint y, jint flags, jint l1, jint l2, jint l3, jint l4) {
    /* labelled by what the program's callers pass in each place (core.md, effective order) */
    elog(env, "mouseMove x=%d y=%d dx=%d dy=%d w=%d h=%d mode=%d", x, y, flags, l1, l2, l3, l4);
}

JNIEXPORT void JNICALL J(JavaSimpleInputInterface, mouseAction)(JNIEnv *env, jclass c, jlong app, jint x, jint y, jint flags, jint button, jint state, jint tmpSwitch) {
    elog(env, "mouseAction x=%d y=%d w=%d h=%d button=%d down=%d", x, y, flags, button, state, tmpSwitch);
}

JNIEXPORT void JNICALL J(JavaSimpleInputInterface, mouseWheel)(JNIEnv *env, jclass c, jlong app, jint x, jint y, jint a, jint b, jint d) {
    elog(env, "mouseWheel x=%d y=%d w=%d h=%d delta=%d", x, y, a, b, d);
}

JNIEXPORT void JNICALL J(JavaSimpleInputInterface, keyDown)(JNIEnv *env, jclass c, jlong app, jint vkey, jint scancode, jint flags) {
    elog(env, "keyDown vkey=%d scancode=%d flags=%d", vkey, scancode, flags);
}

JNIEXPORT void JNICALL J(JavaSimpleInputInterface, keyUp)(JNIEnv *env, jclass c, jlong app, jint vkey, jint scancode, jint flags) {
    elog(env, "keyUp vkey=%d scancode=%d flags=%d", vkey, scancode, flags);
}

JNIEXPORT void JNICALL J(JavaSimpleInputInterface, resetKeyboardState)(JNIEnv *env, jclass c, jlong app) {
    elog(env, "resetKeyboardState");
}

JNIEXPORT void JNICALL J(JavaSimpleInputInterface, resetJoystickState)(JNIEnv *env, jclass c, jlong app) {
    elog(env, "resetJoystickState");
}

JNIEXPORT void JNICALL J(JavaSimpleInputInterface, requestVideoImageRequest)(JNIEnv *env, jclass c, jlong app) {
    elog(env, "requestVideoImageRequest");
}

JNIEXPORT void JNICALL J(JavaSimpleInputInterface, setJoystickState)(JNIEnv *env, jclass c, jlong app, jlong buttons,
        jint a0, jint a1, jint a2, jint a3, jint a4, jint a5, jint a6, jint a7,
        jint a8, jint a9, jint a10, jint a11, jint a12, jint a13, jint a14, jint a15) {
    elog(env, "setJoystickState buttons=0x%llx axes=%d,%d,%d,%d,%d,%d,%d,%d,%d,%d,%d,%d,%d,%d,%d,%d", (unsigned long long) buttons,
         a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15);
}

JNIEXPORT void JNICALL J(JavaSimpleInputInterface, typeString)(JNIEnv *env, jclass c, jlong app, jstring s) {
    char *str = jstr(env, s);
    elog(env, "typeString %s", str);
    free(str);
}

/* ---------------------------------------------------------------- VideoRenderImplementation */

JNIEXPORT jlong JNICALL J(VideoRenderImplementation, create)(JNIEnv *env, jobject self, jlong flags) {
    video_t *v = calloc(1, sizeof *v);
    v->self = (*env)->NewGlobalRef(env, self);
    elog(env, "video create flags=%lld", (long long) flags);
    return HANDLE(v);
}

JNIEXPORT void JNICALL J(VideoRenderImplementation, destroy)(JNIEnv *env, jclass c, jlong id) {
    video_t *v = PTR(video_t, id);
    if (!v)
        return;
    pthread_mutex_lock(&lock);
    if (the_app && the_app->video == id)
        the_app->video = 0;
    pthread_mutex_unlock(&lock);
    cb(env, v->self, "jniOnDestroy", "()V");
    (*env)->DeleteGlobalRef(env, v->self);
    free(v->frame);
    free(v);
}

/* Polled about every millisecond by the decoder thread. While the stream runs, hands over one
 * access unit per frame interval; a new size or a requested IDR sends SPS + PPS + IDR first. */
JNIEXPORT void JNICALL J(VideoRenderImplementation, processBuffer)(JNIEnv *env, jclass c, jlong id) {
    video_t *v = PTR(video_t, id);
    int live, idr = 0, w = 0, h = 0, fps = 30, rendered;
    long bitrate;
    double t = now_ms(), t1, t2;
    if (!v)
        return;
    pthread_mutex_lock(&lock);
    live = the_app && the_app->video == id && the_app->connected && the_app->streaming;
    if (live) {
        stream_params(the_app, &w, &h, &fps, &bitrate);
        live = t >= v->next_ms;
        idr = live && (the_app->idr || w != v->w || h != v->h);
        if (idr)
            the_app->idr = 0;
    }
    pthread_mutex_unlock(&lock);
    if (!live)
        return;
    /* keep the pace without a burst after a stall */
    v->next_ms = (t - v->next_ms > 1000.0 / fps ? t : v->next_ms) + 1000.0 / fps;
    build_frame(v, w, h, idr);
    t1 = now_ms();
    if (idr) {
        v->w = w;
        v->h = h;
        cb(env, v->self, "jniOnSpsPpsIdr", "(II)V", (jint) w, (jint) h);
        if ((*env)->ExceptionCheck(env))
            return;
    }
    rendered = (int) cb(env, v->self, "jniDecodePacket", "(I)I", (jint) v->len);
    t2 = now_ms();
    pthread_mutex_lock(&lock);
    v->frames++;
    v->rendered += rendered > 0 ? rendered : 0;
    v->bytes += v->len;
    v->decode_ms += t2 - t1;
    v->build_ms += t1 - t;
    if (t1 - t > v->build_max_ms)
        v->build_max_ms = t1 - t;
    if (v->last_ms && t - v->last_ms > v->gap_max_ms)
        v->gap_max_ms = t - v->last_ms;
    v->last_ms = t;
    pthread_mutex_unlock(&lock);
}

/* Called from inside jniDecodePacket: copies the current access unit into the codec's buffer. */
JNIEXPORT void JNICALL J(VideoRenderImplementation, fillBufferData)(JNIEnv *env, jclass c, jlong id, jobject buf) {
    video_t *v = PTR(video_t, id);
    void *p;
    if (!v || !buf)
        return;
    p = (*env)->GetDirectBufferAddress(env, buf);
    if (p) {
        jlong cap = (*env)->GetDirectBufferCapacity(env, buf);
        memcpy(p, v->frame, v->len < cap ? v->len : cap);
    } else {
        /* a heap buffer: ByteBuffer.put(byte[]) */
        jbyteArray arr = (*env)->NewByteArray(env, v->len);
        (*env)->SetByteArrayRegion(env, arr, 0, v->len, (const jbyte *) v->frame);
        cb(env, buf, "put", "([B)Ljava/nio/ByteBuffer;", arr);
        (*env)->DeleteLocalRef(env, arr);
    }
}

/* ---------------------------------------------------------------- AudioRenderImplementation */

JNIEXPORT jlong JNICALL J(AudioRenderImplementation, create)(JNIEnv *env, jobject self) {
    audio_t *a = calloc(1, sizeof *a);
    a->self = (*env)->NewGlobalRef(env, self);
    a->enabled = 1;
    elog(env, "audio create");
    return HANDLE(a);
}

JNIEXPORT void JNICALL J(AudioRenderImplementation, destroy)(JNIEnv *env, jclass c, jlong id) {
    audio_t *a = PTR(audio_t, id);
    if (!a)
        return;
    cb(env, a->self, "jniOnDestroy", "()V");
    (*env)->DeleteGlobalRef(env, a->self);
    free(a);
}

JNIEXPORT void JNICALL J(AudioRenderImplementation, initRender)(JNIEnv *env, jclass c, jlong id) {
    if (id)
        PTR(audio_t, id)->running = 1;
    elog(env, "audio initRender");
}

JNIEXPORT void JNICALL J(AudioRenderImplementation, stopRender)(JNIEnv *env, jclass c, jlong id) {
    if (id)
        PTR(audio_t, id)->running = 0;
    elog(env, "audio stopRender");
}

JNIEXPORT void JNICALL J(AudioRenderImplementation, setupOutputFormat)(JNIEnv *env, jclass c, jlong id, jlong units, jlong rate, jlong format) {
    audio_t *a = PTR(audio_t, id);
    if (a) {
        a->units = units;
        a->rate = rate;
        a->format = format;
    }
    elog(env, "audio setupOutputFormat units=%lld rate=%lld format=%lld", (long long) units, (long long) rate, (long long) format);
}

JNIEXPORT void JNICALL J(AudioRenderImplementation, setMaxLatency)(JNIEnv *env, jobject self, jlong id, jint ms) {
    if (id)
        PTR(audio_t, id)->max_latency = ms;
}

JNIEXPORT void JNICALL J(AudioRenderImplementation, setSoundEnable)(JNIEnv *env, jobject self, jlong id, jboolean enable) {
    if (id)
        PTR(audio_t, id)->enabled = enable;
    elog(env, "audio setSoundEnable %d", enable);
}

JNIEXPORT jboolean JNICALL J(AudioRenderImplementation, isSoundEnabled)(JNIEnv *env, jobject self, jlong id) {
    return id && PTR(audio_t, id)->enabled;
}

/* ---------------------------------------------------------------- variables (DummyUser) */

JNIEXPORT jlong JNICALL J(variableUser_DummyUser, registerVariableUser)(JNIEnv *env, jclass c, jlong app, jstring path, jobject user) {
    app_t *a = PTR(app_t, app);
    char *spath = jstr(env, path);
    var_t *v;
    jlong id;
    pthread_mutex_lock(&lock);
    if (!(v = var_by_path(a, spath))) {
        a->vars = realloc(a->vars, (a->nvars + 1) * sizeof *a->vars);
        v = &a->vars[a->nvars++];
        *v = (var_t) { strdup(spath), 0, 0, 0, strdup("") };
    }
    a->users = realloc(a->users, (a->nusers + 1) * sizeof *a->users);
    id = ++a->next_id;
    a->users[a->nusers++] = (user_t) { id, (int) (v - a->vars), (*env)->NewGlobalRef(env, user), 0 };
    pthread_mutex_unlock(&lock);
    elog(env, "registerVariableUser %s id=%lld", spath, (long long) id);
    free(spath);
    return id;
}

JNIEXPORT void JNICALL J(variableUser_DummyUser, unregisterVariableUser)(JNIEnv *env, jclass c, jlong app, jlong id) {
    app_t *a = PTR(app_t, app);
    user_t *u;
    pthread_mutex_lock(&lock);
    if ((u = find_user(a, id))) {
        (*env)->DeleteGlobalRef(env, u->user);
        *u = a->users[--a->nusers];
    }
    pthread_mutex_unlock(&lock);
}

/* Stores a value (kind b, i, r or s); the other users of the variable hear of it on the next
 * tick, and only if it changed: like the remote side's variables database, the engine does not
 * echo a user's own write back to it. */
static void set_var(JNIEnv *env, jlong app, jlong id, char kind, int i, int x, int y, const char *s) {
    app_t *a = PTR(app_t, app);
    var_t *v;
    char path[256] = "";
    int k;
    pthread_mutex_lock(&lock);
    if ((v = user_var(a, id))) {
        snprintf(path, sizeof path, "%s", v->path);
        if (kind == 's' ? strcmp(v->s, s) != 0 : kind == 'r' ? v->x != x || v->y != y : v->i != i) {
            if (kind == 's') {
                free(v->s);
                v->s = strdup(s);
            }
            v->i = i;
            v->x = x;
            v->y = y;
            for (k = 0; k < a->nusers; k++)
                a->users[k].dirty |= &a->vars[a->users[k].var] == v && a->users[k].id != id;
        }
    }
    pthread_mutex_unlock(&lock);
    if (kind == 's')
        elog(env, "set %s %s", path, s);
    else if (kind == 'r')
        elog(env, "set %s %dx%d", path, x, y);
    else
        elog(env, "set %s %d", path, i);
}

/* Field of the variable behind a user: kind i (bool and int), x or y. */
static int get_var(jlong app, jlong id, char kind) {
    var_t *v;
    int r = 0;
    pthread_mutex_lock(&lock);
    if ((v = user_var(PTR(app_t, app), id)))
        r = kind == 'x' ? v->x : kind == 'y' ? v->y : v->i;
    pthread_mutex_unlock(&lock);
    return r;
}

JNIEXPORT jboolean JNICALL J(variableUser_DummyUser, getb)(JNIEnv *env, jclass c, jlong app, jlong id) {
    return get_var(app, id, 'i') != 0;
}

JNIEXPORT void JNICALL J(variableUser_DummyUser, setb)(JNIEnv *env, jclass c, jlong app, jlong id, jboolean value) {
    set_var(env, app, id, 'b', value != 0, 0, 0, NULL);
}

JNIEXPORT jint JNICALL J(variableUser_DummyUser, geti32)(JNIEnv *env, jclass c, jlong app, jlong id) {
    return get_var(app, id, 'i');
}

JNIEXPORT void JNICALL J(variableUser_DummyUser, seti32)(JNIEnv *env, jclass c, jlong app, jlong id, jint value) {
    set_var(env, app, id, 'i', value, 0, 0, NULL);
}

JNIEXPORT jint JNICALL J(variableUser_DummyUser, getresX)(JNIEnv *env, jclass c, jlong app, jlong id) {
    return get_var(app, id, 'x');
}

JNIEXPORT jint JNICALL J(variableUser_DummyUser, getresY)(JNIEnv *env, jclass c, jlong app, jlong id) {
    return get_var(app, id, 'y');
}

JNIEXPORT void JNICALL J(variableUser_DummyUser, setres)(JNIEnv *env, jclass c, jlong app, jlong id, jint x, jint y) {
    set_var(env, app, id, 'r', 0, x, y, NULL);
}

/* Never null: an unset string reads as "". */
JNIEXPORT jstring JNICALL J(variableUser_DummyUser, gets)(JNIEnv *env, jclass c, jlong app, jlong id) {
    var_t *v;
    jstring r;
    pthread_mutex_lock(&lock);
    v = user_var(PTR(app_t, app), id);
    r = (*env)->NewStringUTF(env, v ? v->s : "");
    pthread_mutex_unlock(&lock);
    return r;
}

JNIEXPORT void JNICALL J(variableUser_DummyUser, sets)(JNIEnv *env, jclass c, jlong app, jlong id, jstring value) {
    char *str = jstr(env, value);
    set_var(env, app, id, 's', 0, 0, 0, str);
    free(str);
}

/* ---------------------------------------------------------------- ConnectionTester */

JNIEXPORT jlong JNICALL J(ConnectionTester, create)(JNIEnv *env, jclass c, jobject tester) {
    return HANDLE((*env)->NewGlobalRef(env, tester));
}

JNIEXPORT void JNICALL J(ConnectionTester, destroy)(JNIEnv *env, jclass c, jlong id) {
    (*env)->DeleteGlobalRef(env, OBJ(id));
}

JNIEXPORT void JNICALL J(ConnectionTester, connect)(JNIEnv *env, jclass c, jlong id, jstring server, jlong port, jstring url) {
    char *sserver = jstr(env, server), *surl = jstr(env, url);
    elog(env, "connectionTester connect server=%s port=%lld url=%s", sserver, (long long) port, surl);
    free(sserver);
    free(surl);
    cb(env, OBJ(id), "jniHandleEvent", "(I)V", (jint) 2);  /* CONNECTION_TESTER_SUCCESS */
}

/* ---------------------------------------------------------------- DatacentersSpeedTest */

typedef struct dc { struct dc *next; char *name, *address; int port, joined; jlong ping; pthread_t thread; } dc_t;

/* The shortest of a few TCP connects to the address, in whole milliseconds rounded up: a
 * connection accepted or refused is one round trip (SYN, then SYN-ACK or RST). With no answer
 * the ping is the timeout. */
static void *time_dc(void *arg) {
    dc_t *d = arg;
    struct addrinfo hints = { 0 }, *ai = NULL;
    char port[16];
    double best = SPEED_TEST_TIMEOUT_MS;
    int k;
    hints.ai_socktype = SOCK_STREAM;
    snprintf(port, sizeof port, "%d", d->port);
    if (!getaddrinfo(d->address, port, &hints, &ai)) {
        for (k = 0; k < SPEED_TEST_TRIES; k++) {
            int fd = socket(ai->ai_family, SOCK_STREAM, 0), err;
            struct pollfd p = { fd, POLLOUT, 0 };
            socklen_t len = sizeof err;
            double t = now_ms();
            if (fd < 0)
                break;
            fcntl(fd, F_SETFL, O_NONBLOCK);
            err = connect(fd, ai->ai_addr, ai->ai_addrlen) ? errno : 0;
            if (err == EINPROGRESS && poll(&p, 1, SPEED_TEST_TIMEOUT_MS) == 1)
                getsockopt(fd, SOL_SOCKET, SO_ERROR, &err, &len);
            t = now_ms() - t;
            if ((err == 0 || err == ECONNREFUSED) && t < best)
                best = t;
            close(fd);
        }
        freeaddrinfo(ai);
    }
    d->ping = ((jlong) (best * 1000) + 999) / 1000;
    return NULL;
}

typedef struct { dc_t *dcs; } speed_t;

static void join_all(speed_t *s) {
    dc_t *d;
    for (d = s->dcs; d; d = d->next)
        if (!d->joined) {
            pthread_join(d->thread, NULL);
            d->joined = 1;
        }
}

JNIEXPORT jlong JNICALL J(DatacentersSpeedTest, create)(JNIEnv *env, jclass c) {
    return HANDLE(calloc(1, sizeof(speed_t)));
}

JNIEXPORT void JNICALL J(DatacentersSpeedTest, destroy)(JNIEnv *env, jclass c, jlong h) {
    speed_t *s = PTR(speed_t, h);
    join_all(s);
    while (s->dcs) {
        dc_t *d = s->dcs;
        s->dcs = d->next;
        free(d->name);
        free(d->address);
        free(d);
    }
    free(s);
}

JNIEXPORT void JNICALL J(DatacentersSpeedTest, testDc)(JNIEnv *env, jclass c, jlong h, jstring name, jstring address, jlong port) {
    speed_t *s = PTR(speed_t, h);
    dc_t *d = calloc(1, sizeof *d);
    d->name = jstr(env, name);
    d->address = jstr(env, address);
    d->port = port ? (int) port : SPEED_TEST_PORT;
    d->next = s->dcs;
    s->dcs = d;
    elog(env, "testDc name=%s address=%s port=%d", d->name, d->address, d->port);
    if (pthread_create(&d->thread, NULL, time_dc, d)) {
        time_dc(d);
        d->joined = 1;
    }
}

/* Bounded by the connect timeout, as it runs on the main thread. */
JNIEXPORT void JNICALL J(DatacentersSpeedTest, waitUntilReady)(JNIEnv *env, jclass c, jlong h) {
    join_all(PTR(speed_t, h));
}

JNIEXPORT jlong JNICALL J(DatacentersSpeedTest, getPing)(JNIEnv *env, jclass c, jlong h, jstring name) {
    speed_t *s = PTR(speed_t, h);
    char *sname = jstr(env, name);
    jlong ping = SPEED_TEST_TIMEOUT_MS;
    dc_t *d;
    join_all(s);
    for (d = s->dcs; d; d = d->next)
        if (!strcmp(d->name, sname)) {
            ping = d->ping;
            break;
        }
    elog(env, "getPing name=%s ping=%lld", sname, (long long) ping);
    free(sname);
    return ping;
}
