/*
 * Replacement for a platform helper under an obfuscated name, which is not part of this project:
 * it prints a throwable's stack trace, to standard error or to the given writer.
 */
package com.a.a.a.a.a.a;

import java.io.PrintWriter;

public final class a {
    public static void b(Throwable throwable) {
        throwable.printStackTrace();
    }

    public static void a(Throwable throwable, PrintWriter writer) {
        throwable.printStackTrace(writer);
    }
}
