/*
 * Stands in for the native log library bocMLog that com.lorvatix.mobile.boc.mlog.MLogJni loads.
 * Built with gcc during the Maven build (app/pom.xml) into app/target/native/libbocMLog.so.
 * Each module (the default one, or one per class name given to the *ForClass calls) keeps its
 * lines in memory for getAllLog and appends them to the log file that MLog.init names.
 * Errors are written at level >= 1, info at level >= 2; strategy 3 prints to stderr too,
 * strategy 6 (or setEnabled(false) / setMLogClose(true)) writes nothing.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <pthread.h>

#define MAX_MODULES 32
#define STRATEGY_PRINT 3
#define STRATEGY_DISABLE 6

typedef struct {
    char *name;   /* NULL for the default module */
    char *path;   /* log file, NULL until init */
    int level;
    char *buf;
    size_t len;
    int used;
} Module;

static Module modules[MAX_MODULES];
static int strategy = 4;
static int enabled = 1;
static int closed = 0;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static char *dup_str(const char *s) {
    if (s == NULL) return NULL;
    char *d = malloc(strlen(s) + 1);
    strcpy(d, s);
    return d;
}

static Module *find_module(const char *name, int create) {
    int i, free_slot = -1;
    for (i = 0; i < MAX_MODULES; i++) {
        if (!modules[i].used) {
            if (free_slot < 0) free_slot = i;
            continue;
        }
        if ((name == NULL && modules[i].name == NULL) ||
            (name != NULL && modules[i].name != NULL && strcmp(name, modules[i].name) == 0)) {
            return &modules[i];
        }
    }
    if (!create || free_slot < 0) return NULL;
    Module *m = &modules[free_slot];
    memset(m, 0, sizeof(Module));
    m->used = 1;
    m->name = dup_str(name);
    m->level = 2;
    return m;
}

static void release_module(Module *m) {
    free(m->name);
    free(m->path);
    free(m->buf);
    memset(m, 0, sizeof(Module));
}

static void write_line(const char *module, const char *kind, int need_level,
                       const char *text, size_t text_len) {
    char head[64];
    time_t now;
    pthread_mutex_lock(&lock);
    Module *m = find_module(module, 1);
    if (m == NULL || !enabled || closed || strategy == STRATEGY_DISABLE || m->level < need_level) {
        pthread_mutex_unlock(&lock);
        return;
    }
    now = time(NULL);
    strftime(head, sizeof(head), "%Y-%m-%d %H:%M:%S ", localtime(&now));
    size_t head_len = strlen(head), kind_len = strlen(kind);
    size_t add = head_len + kind_len + 2 + text_len + 1;
    m->buf = realloc(m->buf, m->len + add + 1);
    memcpy(m->buf + m->len, head, head_len);
    memcpy(m->buf + m->len + head_len, kind, kind_len);
    memcpy(m->buf + m->len + head_len + kind_len, ": ", 2);
    memcpy(m->buf + m->len + head_len + kind_len + 2, text, text_len);
    m->buf[m->len + add - 1] = '\n';
    if (m->path != NULL) {
        FILE *f = fopen(m->path, "a");
        if (f != NULL) {
            fwrite(m->buf + m->len, 1, add, f);
            fclose(f);
        }
    }
    if (strategy == STRATEGY_PRINT) {
        fwrite(m->buf + m->len, 1, add, stderr);
    }
    m->len += add;
    m->buf[m->len] = '\0';
    pthread_mutex_unlock(&lock);
}

static void trace_string(JNIEnv *env, jstring cls, const char *kind, int level, jstring log) {
    const char *name = cls ? (*env)->GetStringUTFChars(env, cls, NULL) : NULL;
    const char *text = log ? (*env)->GetStringUTFChars(env, log, NULL) : NULL;
    write_line(name, kind, level, text ? text : "null", text ? strlen(text) : 4);
    if (text) (*env)->ReleaseStringUTFChars(env, log, text);
    if (name) (*env)->ReleaseStringUTFChars(env, cls, name);
}

static void trace_bytes(JNIEnv *env, jstring cls, const char *kind, int level, jbyteArray log) {
    const char *name = cls ? (*env)->GetStringUTFChars(env, cls, NULL) : NULL;
    if (log == NULL) {
        write_line(name, kind, level, "null", 4);
    } else {
        jsize n = (*env)->GetArrayLength(env, log);
        jbyte *bytes = (*env)->GetByteArrayElements(env, log, NULL);
        write_line(name, kind, level, (const char *) bytes, (size_t) n);
        (*env)->ReleaseByteArrayElements(env, log, bytes, JNI_ABORT);
    }
    if (name) (*env)->ReleaseStringUTFChars(env, cls, name);
}

static void init_module(JNIEnv *env, jstring path, jint level, jstring cls) {
    const char *name = cls ? (*env)->GetStringUTFChars(env, cls, NULL) : NULL;
    const char *p = path ? (*env)->GetStringUTFChars(env, path, NULL) : NULL;
    pthread_mutex_lock(&lock);
    Module *m = find_module(name, 1);
    if (m != NULL) {
        free(m->path);
        m->path = dup_str(p);
        m->level = level;
    }
    closed = 0;
    pthread_mutex_unlock(&lock);
    if (p) (*env)->ReleaseStringUTFChars(env, path, p);
    if (name) (*env)->ReleaseStringUTFChars(env, cls, name);
}

static void fini_module(JNIEnv *env, jstring cls) {
    const char *name = cls ? (*env)->GetStringUTFChars(env, cls, NULL) : NULL;
    pthread_mutex_lock(&lock);
    Module *m = find_module(name, 0);
    if (m != NULL) release_module(m);
    pthread_mutex_unlock(&lock);
    if (name) (*env)->ReleaseStringUTFChars(env, cls, name);
}

#define FN(name) Java_com_lorvatix_mobile_boc_mlog_MLogJni_##name

JNIEXPORT void JNICALL FN(jniinit)(JNIEnv *env, jclass c, jstring path, jint level) {
    init_module(env, path, level, NULL);
}

JNIEXPORT void JNICALL FN(jniinitForClass)(JNIEnv *env, jclass c, jstring path, jint level, jstring cls) {
    init_module(env, path, level, cls);
}

JNIEXPORT void JNICALL FN(jnifini)(JNIEnv *env, jclass c) {
    fini_module(env, NULL);
}

JNIEXPORT void JNICALL FN(jnifiniForClass)(JNIEnv *env, jclass c, jstring cls) {
    fini_module(env, cls);
}

JNIEXPORT void JNICALL FN(traceInfoString)(JNIEnv *env, jclass c, jstring log) {
    trace_string(env, NULL, "INFO", 2, log);
}

JNIEXPORT void JNICALL FN(traceInfoByte)(JNIEnv *env, jclass c, jbyteArray log) {
    trace_bytes(env, NULL, "INFO", 2, log);
}

JNIEXPORT void JNICALL FN(traceInfoStringForClass)(JNIEnv *env, jclass c, jstring log, jstring cls) {
    trace_string(env, cls, "INFO", 2, log);
}

JNIEXPORT void JNICALL FN(traceInfoByteForClass)(JNIEnv *env, jclass c, jbyteArray log, jstring cls) {
    trace_bytes(env, cls, "INFO", 2, log);
}

JNIEXPORT void JNICALL FN(traceErrorString)(JNIEnv *env, jclass c, jstring log) {
    trace_string(env, NULL, "ERROR", 1, log);
}

JNIEXPORT void JNICALL FN(traceErrorByte)(JNIEnv *env, jclass c, jbyteArray log) {
    trace_bytes(env, NULL, "ERROR", 1, log);
}

JNIEXPORT void JNICALL FN(traceErrorStringForClass)(JNIEnv *env, jclass c, jstring log, jstring cls) {
    trace_string(env, cls, "ERROR", 1, log);
}

JNIEXPORT void JNICALL FN(traceErrorByteForClass)(JNIEnv *env, jclass c, jbyteArray log, jstring cls) {
    trace_bytes(env, cls, "ERROR", 1, log);
}

JNIEXPORT void JNICALL FN(setjniMLogClose)(JNIEnv *env, jclass c, jboolean s) {
    closed = s ? 1 : 0;
}

JNIEXPORT void JNICALL FN(setStrategyJni)(JNIEnv *env, jclass c, jint s) {
    strategy = s;
}

JNIEXPORT void JNICALL FN(setjniEnabled)(JNIEnv *env, jclass c, jboolean opt) {
    enabled = opt ? 1 : 0;
}

JNIEXPORT void JNICALL FN(traceCrashByte)(JNIEnv *env, jclass c, jstring trace, jbyteArray content) {
    trace_string(env, NULL, "CRASH", 1, trace);
    trace_bytes(env, NULL, "CRASH", 1, content);
}

/* The module's lines (or, when logPath is given, that file), after a "name version" head line. */
JNIEXPORT jstring JNICALL FN(getAllLog)(JNIEnv *env, jclass c, jstring cls, jstring version, jstring logPath) {
    const char *name = cls ? (*env)->GetStringUTFChars(env, cls, NULL) : NULL;
    const char *ver = version ? (*env)->GetStringUTFChars(env, version, NULL) : NULL;
    const char *p = logPath ? (*env)->GetStringUTFChars(env, logPath, NULL) : NULL;
    char *body = NULL;
    size_t body_len = 0;
    if (p != NULL) {
        FILE *f = fopen(p, "rb");
        if (f != NULL) {
            fseek(f, 0, SEEK_END);
            body_len = (size_t) ftell(f);
            fseek(f, 0, SEEK_SET);
            body = malloc(body_len + 1);
            body_len = fread(body, 1, body_len, f);
            fclose(f);
        }
    }
    if (body == NULL) {
        pthread_mutex_lock(&lock);
        Module *m = find_module(name, 0);
        if (m == NULL) m = find_module(NULL, 0);
        if (m != NULL && m->buf != NULL) {
            body_len = m->len;
            body = malloc(body_len + 1);
            memcpy(body, m->buf, body_len);
        }
        pthread_mutex_unlock(&lock);
    }
    size_t head_len = (name ? strlen(name) : 0) + (ver ? strlen(ver) : 0) + 2;
    char *all = malloc(head_len + body_len + 1);
    snprintf(all, head_len + 1, "%s %s\n", name ? name : "", ver ? ver : "");
    size_t used = strlen(all);
    if (body != NULL) memcpy(all + used, body, body_len);
    all[used + body_len] = '\0';
    jstring result = (*env)->NewStringUTF(env, all);
    free(all);
    free(body);
    if (p) (*env)->ReleaseStringUTFChars(env, logPath, p);
    if (ver) (*env)->ReleaseStringUTFChars(env, version, ver);
    if (name) (*env)->ReleaseStringUTFChars(env, cls, name);
    return result;
}
