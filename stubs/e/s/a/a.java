// Stand-in for the Matisse library (shrunk names as the app calls it): opens the system picker for
// photos and videos from an activity or a fragment and reads the picked Uris out of the result.
package e.s.a;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class a {
    private final Activity activity;
    private final Fragment fragment;

    private a(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static a b(Activity activity) {
        return new a(activity, null);
    }

    public static a c(Fragment fragment) {
        return new a(null, fragment);
    }

    /** The second argument (one media type at a time) has no counterpart in the system picker. */
    public k_2 a(Set<b_2> types, boolean mediaTypeExclusive) {
        return new k_2(this, types);
    }

    /** The picked Uris, after the filters of the last picker that was started. */
    public static List<Uri> f(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        return k_2.last == null ? uris : k_2.last.check(uris);
    }

    Context context() {
        return activity != null ? activity : fragment.getActivity();
    }

    void start(Intent intent, int requestCode) {
        if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            fragment.startActivityForResult(intent, requestCode);
        }
    }
}
