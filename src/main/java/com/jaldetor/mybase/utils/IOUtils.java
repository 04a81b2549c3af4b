/*
 * Closes a stream quietly: an IOException from close is printed and swallowed rather than thrown
 * to the caller.
 */
package com.jaldetor.mybase.utils;

import java.io.Closeable;
import java.io.IOException;

public class IOUtils {

    /**
     * 关闭流，可传null
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
