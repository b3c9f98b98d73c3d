/* Stands in for the native httpsim-parser library (JNI for com.di.httpsim.Parser): answers demo-mode requests from the configuration text. */
/*
 * Configuration text: entries, each starting with a line
 *     >>> METHOD /path-pattern
 * ('*' in the pattern matches any run of characters, METHOD '*' matches any method), followed by
 * the raw HTTP answer: status line, header lines, an empty line and the body. Lines starting with
 * '#' before the first entry are comments. The first entry that matches the request line wins; a
 * request that matches none gets "HTTP/1.1 404 Not Found".
 * Build: gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux -o libhttpsim-parser.so httpsim_parser.c
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
    char *method;
    char *pattern;
    char *answer;
} entry_t;

static entry_t *entries = NULL;
static int entry_count = 0;

static void clear_entries(void) {
    for (int i = 0; i < entry_count; i++) {
        free(entries[i].method);
        free(entries[i].pattern);
        free(entries[i].answer);
    }
    free(entries);
    entries = NULL;
    entry_count = 0;
}

static char *copy_range(const char *start, size_t len) {
    char *out = malloc(len + 1);
    memcpy(out, start, len);
    out[len] = '\0';
    return out;
}

/* '*' matches any run of characters. */
static int glob_match(const char *pattern, const char *text) {
    if (*pattern == '\0') {
        return *text == '\0';
    }
    if (*pattern == '*') {
        for (const char *t = text; ; t++) {
            if (glob_match(pattern + 1, t)) {
                return 1;
            }
            if (*t == '\0') {
                return 0;
            }
        }
    }
    return *pattern == *text && glob_match(pattern + 1, text + 1);
}

static int parse_config(const char *text) {
    clear_entries();
    const char *p = text;
    while (p && *p) {
        const char *line_end = strchr(p, '\n');
        size_t len = line_end ? (size_t) (line_end - p) : strlen(p);
        if (len >= 4 && strncmp(p, ">>> ", 4) == 0) {
            /* header line: method and pattern */
            char *head = copy_range(p + 4, len - 4);
            size_t hl = strlen(head);
            while (hl > 0 && (head[hl - 1] == '\r' || head[hl - 1] == ' ')) {
                head[--hl] = '\0';
            }
            char *space = strchr(head, ' ');
            entry_t e;
            e.method = copy_range(head, space ? (size_t) (space - head) : hl);
            e.pattern = strdup(space ? space + 1 : "*");
            free(head);
            /* answer: up to the next entry line */
            const char *start = line_end ? line_end + 1 : p + len;
            const char *next = start;
            while (*next) {
                if (strncmp(next, ">>> ", 4) == 0 && (next == start || next[-1] == '\n')) {
                    break;
                }
                const char *nl = strchr(next, '\n');
                next = nl ? nl + 1 : next + strlen(next);
            }
            size_t alen = (size_t) (next - start);
            while (alen > 0 && (start[alen - 1] == '\n' || start[alen - 1] == '\r')) {
                alen--;
            }
            e.answer = copy_range(start, alen);
            entries = realloc(entries, sizeof(entry_t) * (entry_count + 1));
            entries[entry_count++] = e;
            p = next;
        } else {
            p = line_end ? line_end + 1 : p + len;
        }
    }
    return entry_count > 0;
}

/* The answer for "METHOD /path HTTP/1.1" (the query string is part of the path). */
static const char *find_answer(const char *request_line) {
    char *line = strdup(request_line ? request_line : "");
    char *method = line;
    char *path = strchr(line, ' ');
    if (path) {
        *path++ = '\0';
        char *proto = strrchr(path, ' ');
        if (proto && strncmp(proto, " HTTP/", 6) == 0) {
            *proto = '\0';
        }
    } else {
        path = line;
        method = "*";
    }
    const char *found = NULL;
    for (int i = 0; i < entry_count && !found; i++) {
        int method_ok = strcmp(entries[i].method, "*") == 0 || strcmp(method, "*") == 0 || strcmp(entries[i].method, method) == 0;
        if (method_ok && glob_match(entries[i].pattern, path)) {
            found = entries[i].answer;
        }
    }
    free(line);
    return found;
}

JNIEXPORT jboolean JNICALL Java_com_di_httpsim_Parser__1parse(JNIEnv *env, jobject self, jstring configuration) {
    if (configuration == NULL) {
        clear_entries();
        return JNI_FALSE;
    }
    const char *text = (*env)->GetStringUTFChars(env, configuration, NULL);
    int ok = parse_config(text);
    (*env)->ReleaseStringUTFChars(env, configuration, text);
    return ok ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jobject JNICALL Java_com_di_httpsim_Parser__1getResponse(JNIEnv *env, jobject self, jstring request_line,
                                                                   jobject headers, jstring body) {
    const char *line = request_line ? (*env)->GetStringUTFChars(env, request_line, NULL) : NULL;
    const char *answer = find_answer(line);
    if (line) {
        (*env)->ReleaseStringUTFChars(env, request_line, line);
    }
    jclass cls = (*env)->FindClass(env, "com/di/httpsim/Response");
    if (cls == NULL) {
        return NULL;
    }
    jobject response = (*env)->AllocObject(env, cls);
    jmethodID parse = (*env)->GetMethodID(env, cls, "parse", "(Ljava/lang/String;)V");
    jstring text = (*env)->NewStringUTF(env, answer ? answer : "HTTP/1.1 404 Not Found\n\n");
    (*env)->CallVoidMethod(env, response, parse, text);
    return response;
}
