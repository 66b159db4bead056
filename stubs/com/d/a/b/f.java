package com.d.a.b;

import com.koushikdutta.async.future.FutureCallback;

/** Stand-in for AndroidAsync's obfuscated FutureCallback: ʻ(Exception, T) is onCompleted. */
public interface f<T> extends FutureCallback<T> {
    void ʻ(Exception e, T result);

    @Override
    default void onCompleted(Exception e, T result) {
        ʻ(e, result);
    }
}
