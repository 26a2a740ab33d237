// Stand-in for the desugar runtime's ThrowableExtension, which the D8/desugar toolchain adds to
// an APK: on the JVM, Throwable.printStackTrace needs no help.
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
