package com.d.b;

import android.content.Context;

import com.d.b.b.c.a_2.a_3;
import com.koushikdutta.ion.Ion;

/** Stand-in for Ion's obfuscated entry point: k.ʻ(context).ʾ(url) hands on to Ion.with(context).load(url). */
public class k {
    private final Context context;

    private k(Context context) {
        this.context = context;
    }

    /** Ion.with */
    public static k ʻ(Context context) {
        return new k(context);
    }

    /** load */
    public a_3 ʾ(String url) {
        return new a_3(Ion.with(context).load(url));
    }
}
