/*
 * Checks items against minimum width, minimum height and a maximum for item.k; a() returns a set
 * holding only b_2.GIF. b returns a c_2 carrying the formatted error_gif message when a limit is
 * broken, and null otherwise.
 */
package com.elrolix.share.chat;

import android.content.Context;
import android.graphics.Point;

import com.elrolix.share.R;

import e.s.a.b_2;
import e.s.a.m.a;
import e.s.a.n.a.c_2;
import e.s.a.n.a.d_2;

import java.util.HashSet;
import java.util.Set;

public class GifSizeFilter extends a {

    private final int minWidth;
    private final int minHeight;
    private final int maxSize;

    public GifSizeFilter(int minWidth, int minHeight, int maxSizeInBytes) {
        this.minWidth = minWidth;
        this.minHeight = minHeight;
        this.maxSize = maxSizeInBytes;
    }

    @Override
    public Set<b_2> a() {
        return new HashSet<b_2>() {{
            add(b_2.GIF);
        }};
    }

    @Override
    public c_2 b(Context context, d_2 item) {
        // Items for which c returns false get null without being measured.
        if (!c(context, item)) {
            return null;
        }

        Point size = e.s.a.n.d.d_2.a(context.getContentResolver(), item.a());
        // Example: with minWidth 100, a size.x of 90 fails whatever the height and item.k are.
        if (size.x < minWidth || size.y < minHeight || item.k > maxSize) {
            return new c_2(1, context.getString(R.string.error_gif, minWidth, String.valueOf(e.s.a.n.d.d_2.d(maxSize))));
        }
        return null;
    }
}
