/*
 * Stand-in for libpl_droidsonroids_gif.so, the native GIF decoder of android-gif-drawable
 * (pl.droidsonroids.gif.GifInfoHandle's natives), which ships only for Android ABIs. It reads the
 * GIF's blocks for the logical screen size, the frames and their delays, the loop count, whether
 * any frame is transparent and the background colour; it decodes no pixels: each rendered frame
 * is the background colour, filled through Bitmap.eraseColor as the host has no AndroidBitmap API.
 * Only the natives reached by GifImageView/GifDrawable on inflate, start, draw and stop are here.
 *
 * Plain C, built by stubs/native/build.sh with gcc on x86_64 and aarch64.
 */
#include <jni.h>
#include <dirent.h>
#include <fcntl.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <unistd.h>

#define J(name) Java_pl_droidsonroids_gif_GifInfoHandle_##name
#define GIF(handle) ((Gif *) (intptr_t) (handle))

/* GifError codes the library maps to messages. */
#define OPEN_FAILED 101
#define READ_FAILED 102
#define NOT_GIF_FILE 103
#define WRONG_RECORD 107
#define NO_FRAMES 1000
#define INVALID_SCR_DIMS 1001

typedef struct {
    int width, height, frames, duration, opaque;
    int *delays;                /* ms, one per frame */
    int index, loop, loop_count; /* loop_count 0 = forever */
    jint colour;                /* ARGB */
} Gif;

static void throw_gif(JNIEnv *env, int code) {
    jclass cls = (*env)->FindClass(env, "pl/droidsonroids/gif/GifIOException");
    jmethodID init = (*env)->GetMethodID(env, cls, "<init>", "(ILjava/lang/String;)V");
    jobject e = (*env)->NewObject(env, cls, init, code, NULL);
    if (e != NULL)
        (*env)->Throw(env, e);
}

/* Skips data sub-blocks from p[*pos]; returns 0 when they run past the end. */
static int skip_blocks(const unsigned char *p, size_t n, size_t *pos) {
    while (*pos < n && p[*pos] != 0)
        *pos += p[*pos] + 1;
    return (*pos)++ < n;
}

static int parse(Gif *g, const unsigned char *p, size_t n) {
    if (n < 13 || memcmp(p, "GIF", 3) != 0)
        return NOT_GIF_FILE;
    g->width = p[6] | p[7] << 8;
    g->height = p[8] | p[9] << 8;
    if (g->width == 0 || g->height == 0)
        return INVALID_SCR_DIMS;
    size_t pos = 13;
    if (p[10] & 0x80) {
        size_t bg = 13 + 3 * (size_t) p[11];
        if (bg + 3 <= n)
            g->colour = (jint) (0xff000000u | p[bg] << 16 | p[bg + 1] << 8 | p[bg + 2]);
        pos += 3 << ((p[10] & 7) + 1);
    }
    g->opaque = 1;
    int delay = 0;
    while (pos < n && p[pos] != 0x3b) {
        unsigned char c = p[pos++];
        if (c == 0x21 && pos < n) {
            unsigned char label = p[pos++];
            if (label == 0xf9 && pos + 5 <= n) {
                if (p[pos + 1] & 1)
                    g->opaque = 0;
                delay = (p[pos + 2] | p[pos + 3] << 8) * 10;
            } else if (label == 0xff && pos + 16 <= n && memcmp(p + pos + 1, "NETSCAPE2.0", 11) == 0) {
                g->loop_count = p[pos + 14] | p[pos + 15] << 8;
            }
            if (!skip_blocks(p, n, &pos))
                break;
        } else if (c == 0x2c && pos + 9 < n) {
            unsigned char flags = p[pos + 8];
            pos += 9 + ((flags & 0x80) ? 3 << ((flags & 7) + 1) : 0) + 1;
            if (!skip_blocks(p, n, &pos))
                break;
            /* As browsers do, delays under 20 ms play at 100 ms. */
            int *d = realloc(g->delays, (g->frames + 1) * sizeof(int));
            if (d == NULL)
                break;
            g->delays = d;
            g->delays[g->frames++] = delay < 20 ? 100 : delay;
            g->duration += g->delays[g->frames - 1];
            delay = 0;
        } else {
            return WRONG_RECORD;
        }
    }
    return g->frames > 0 ? 0 : NO_FRAMES;
}

/* A descriptor that GifInfoHandle.openFd makes refer to the source with Os.dup2. */
JNIEXPORT jint JNICALL J(createTempNativeFileDescriptor)(JNIEnv *env, jclass cls) {
    int fd = open("/dev/null", O_RDONLY | O_CLOEXEC);
    if (fd < 0)
        throw_gif(env, OPEN_FAILED);
    return fd;
}

/* In the host (Robolectric) Os.dup2 and Os.close do not reach the kernel: the placeholder still
 * reads /dev/null and the source is still open, as the newest descriptor with a GIF at offset. */
static int host_source(int fd, jlong offset) {
    struct stat st;
    DIR *dir;
    if (fstat(fd, &st) != 0 || !S_ISCHR(st.st_mode) || (dir = opendir("/proc/self/fd")) == NULL)
        return fd;
    int source = -1;
    char magic[4];
    for (struct dirent *e; (e = readdir(dir)) != NULL;) {
        int n = atoi(e->d_name);
        if (n > source && fstat(n, &st) == 0 && S_ISREG(st.st_mode)
                && pread(n, magic, 4, (off_t) offset) == 4 && memcmp(magic, "GIF8", 4) == 0)
            source = n;
    }
    closedir(dir);
    if (source < 0)
        return fd;
    close(fd);
    return dup(source);
}

/* Reads the GIF from fd at offset; the descriptor is the handle's, so it is closed here. */
JNIEXPORT jlong JNICALL J(openNativeFileDescriptor)(JNIEnv *env, jclass cls, jint fd, jlong offset) {
    fd = host_source(fd, offset);
    FILE *f = fdopen(fd, "rb");
    if (f == NULL || fseek(f, (long) offset, SEEK_SET) != 0) {
        if (f != NULL)
            fclose(f);
        else
            close(fd);
        throw_gif(env, OPEN_FAILED);
        return 0;
    }
    size_t n = 0, cap = 0;
    unsigned char *data = NULL;
    for (;;) {
        if (n == cap) {
            unsigned char *grown = realloc(data, cap = cap ? 2 * cap : 4096);
            if (grown == NULL)
                break;
            data = grown;
        }
        size_t got = fread(data + n, 1, cap - n, f);
        if (got == 0)
            break;
        n += got;
    }
    int failed = ferror(f);
    fclose(f);
    Gif *g = calloc(1, sizeof(Gif));
    int error = failed ? READ_FAILED : g == NULL || data == NULL ? OPEN_FAILED : parse(g, data, n);
    free(data);
    if (error != 0) {
        if (g != NULL)
            free(g->delays);
        free(g);
        throw_gif(env, error);
        return 0;
    }
    return (jlong) (intptr_t) g;
}

/* Shows the current frame (the background colour) and moves on; returns the ms until the next
 * frame, or -1 once the animation is over (a single frame, or the last loop played). */
JNIEXPORT jlong JNICALL J(renderFrame)(JNIEnv *env, jclass cls, jlong handle, jobject bitmap) {
    Gif *g = GIF(handle);
    if (g == NULL)
        return -1;
    jmethodID erase = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, bitmap), "eraseColor", "(I)V");
    (*env)->CallVoidMethod(env, bitmap, erase, g->colour);
    if (g->frames < 2 || (g->loop_count > 0 && g->loop >= g->loop_count))
        return -1;
    jlong delay = g->delays[g->index];
    if (++g->index == g->frames) {
        g->index = 0;
        if (++g->loop == g->loop_count)
            return -1;
    }
    return delay;
}

JNIEXPORT void JNICALL J(free)(JNIEnv *env, jclass cls, jlong handle) {
    if (GIF(handle) != NULL)
        free(GIF(handle)->delays);
    free(GIF(handle));
}

JNIEXPORT jboolean JNICALL J(reset)(JNIEnv *env, jclass cls, jlong handle) {
    if (GIF(handle) == NULL)
        return JNI_FALSE;
    GIF(handle)->index = GIF(handle)->loop = 0;
    return JNI_TRUE;
}

JNIEXPORT void JNICALL J(setLoopCount)(JNIEnv *env, jclass cls, jlong handle, jchar count) {
    if (GIF(handle) != NULL)
        GIF(handle)->loop_count = count;
}

/* No remainder is kept between stop and start: start renders the next frame at once. */
JNIEXPORT void JNICALL J(saveRemainder)(JNIEnv *env, jclass cls, jlong handle) {
}

JNIEXPORT jlong JNICALL J(restoreRemainder)(JNIEnv *env, jclass cls, jlong handle) {
    return -1;
}

JNIEXPORT void JNICALL J(setSpeedFactor)(JNIEnv *env, jclass cls, jlong handle, jfloat factor) {
}

#define GETTER(name, field) \
    JNIEXPORT jint JNICALL J(name)(JNIEnv *env, jclass cls, jlong handle) { \
        return GIF(handle) != NULL ? GIF(handle)->field : 0; \
    }
GETTER(getLoopCount, loop_count)
GETTER(getWidth, width)
GETTER(getHeight, height)
GETTER(getNumberOfFrames, frames)
GETTER(getDuration, duration)
GETTER(getCurrentFrameIndex, index)
GETTER(getCurrentLoop, loop)

JNIEXPORT jboolean JNICALL J(isAnimationCompleted)(JNIEnv *env, jclass cls, jlong handle) {
    Gif *g = GIF(handle);
    return g != NULL && g->loop_count > 0 && g->loop >= g->loop_count;
}

JNIEXPORT jboolean JNICALL J(isOpaque)(JNIEnv *env, jclass cls, jlong handle) {
    return GIF(handle) != NULL && GIF(handle)->opaque;
}

/* Opening either succeeds or throws, so a handle carries no error. */
JNIEXPORT jint JNICALL J(getNativeErrorCode)(JNIEnv *env, jclass cls, jlong handle) {
    return 0;
}
