// Stand-in for the Matisse library (shrunk names as the app calls it): the settings of one pick.
// The system picker does the picking, so the settings that only shape the library's own screen
// (theme, counting, original size, image engine, camera tile, orientation, thumbnail scale) are
// taken and have no effect.
package e.s.a;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class k_2 {
    /** The last picker started; its filters are applied to the result it hands back. */
    static k_2 last;

    private final a matisse;
    private final Set<b_2> types;
    private final List<e.s.a.m.a> filters = new ArrayList<>();
    private int maxSelectable = 1;

    k_2(a matisse, Set<b_2> types) {
        this.matisse = matisse;
        this.types = types;
    }

    public k_2 k(int theme) {
        return this;
    }

    public k_2 d(boolean countable) {
        return this;
    }

    public k_2 a(e.s.a.m.a filter) {
        filters.add(filter);
        return this;
    }

    public k_2 i(boolean originalEnable) {
        return this;
    }

    public k_2 g(int maxOriginalSize) {
        return this;
    }

    public k_2 f(e.s.a.l.b.b_2 imageEngine) {
        return this;
    }

    public k_2 b(boolean capture) {
        return this;
    }

    public k_2 c(e.s.a.n.a.b_2 captureStrategy) {
        return this;
    }

    public k_2 h(int maxSelectable) {
        this.maxSelectable = maxSelectable;
        return this;
    }

    public k_2 j(int orientation) {
        return this;
    }

    public k_2 l(float thumbnailScale) {
        return this;
    }

    /** Opens the picker; the result comes back to the activity or fragment under requestCode. */
    public void e(int requestCode) {
        String[] mimeTypes = new String[types.size()];
        int n = 0;
        for (b_2 type : types) mimeTypes[n++] = type.mimeType;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectable > 1);
        last = this;
        matisse.start(intent, requestCode);
    }

    /** Drops each Uri a filter refuses and shows the filter's reason. */
    List<Uri> check(List<Uri> uris) {
        Context context = matisse.context();
        if (context == null || filters.isEmpty()) return uris;
        List<Uri> kept = new ArrayList<>();
        for (Uri uri : uris) {
            e.s.a.n.a.d_2 item = new e.s.a.n.a.d_2(context.getContentResolver().getType(uri), uri, sizeOf(context, uri));
            e.s.a.n.a.c_2 cause = null;
            for (e.s.a.m.a filter : filters) {
                cause = filter.b(context, item);
                if (cause != null) break;
            }
            if (cause == null) {
                kept.add(uri);
            } else {
                Toast.makeText(context, cause.message, Toast.LENGTH_SHORT).show();
            }
        }
        return kept;
    }

    private static long sizeOf(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.SIZE}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) return cursor.getLong(0);
        } catch (RuntimeException ignored) {
        }
        return 0;
    }
}
