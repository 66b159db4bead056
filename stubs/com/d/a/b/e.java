/*
 * Forwards ʻ, isDone and cancel to the wrapped Future.
 */
package com.d.a.b;

import com.koushikdutta.async.future.Future;

/** Stand-in for AndroidAsync's obfuscated Future: hands on to com.koushikdutta.async.future.Future. */
public class e<T> {
    private final Future<T> future;

    public e(Future<T> future) {
        this.future = future;
    }

    /** setCallback */
    public e<T> ʻ(f<T> callback) {
        future.setCallback(callback);
        return this;
    }

    public boolean isDone() {
        return future.isDone();
    }

    public boolean cancel(boolean mayInterruptIfRunning) {
        return future.cancel(mayInterruptIfRunning);
    }
}
