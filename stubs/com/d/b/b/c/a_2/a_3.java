package com.d.b.b.c.a_2;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.d.a.b.e;
import com.koushikdutta.ion.builder.Builders;

/** Stand-in for Ion's obfuscated request builder Builders.Any.B: hands on to it. */
public class a_3 {
    private final Builders.Any.B builder;

    public a_3(Builders.Any.B builder) {
        this.builder = builder;
    }

    /** asBitmap */
    public e<Bitmap> ʿ() {
        return new e<>(builder.asBitmap());
    }

    /** intoImageView */
    public void ʼ(ImageView imageView) {
        builder.intoImageView(imageView);
    }
}
