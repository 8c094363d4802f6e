// Stand-in for the rate dialog library (shrunk names as the app calls it): a dialog with a star
// rating. "Rate" hands the stars to the listener; at or above the threshold it thanks the user and
// opens the app's store page (with no store on the device nothing opens). Below the threshold the
// caller's listener asks for feedback itself.
package g.a;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

public class d_2 {

    public interface e_2 {
        /** The number of stars given, 0 to 5. */
        void a(int rating);
    }

    /**
     * Shows the dialog. cancelText has no place in it: "Not now" and "Never" both just close it,
     * as it is only ever opened on the user's request.
     */
    public static void a(Context context, String title, String message, String rateText, String laterText,
                         String neverText, String cancelText, String thanksText, int color, int threshold,
                         e_2 listener) {
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding / 2, padding, 0);
        TextView messageView = new TextView(context);
        messageView.setText(message);
        RatingBar stars = new RatingBar(context);
        stars.setNumStars(5);
        stars.setStepSize(1f);
        stars.setProgressTintList(ColorStateList.valueOf(color));
        layout.addView(messageView);
        layout.addView(stars, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(layout)
                .setPositiveButton(rateText, (d, which) -> {
                    int rating = (int) stars.getRating();
                    listener.a(rating);
                    if (rating >= threshold) {
                        Toast.makeText(context, thanksText, Toast.LENGTH_SHORT).show();
                        try {
                            context.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + context.getPackageName())));
                        } catch (ActivityNotFoundException ignored) {
                        }
                    }
                })
                .setNeutralButton(laterText, null)
                .setNegativeButton(neverText, null)
                .show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(color);
    }
}
