/*
 * Drives ActionDialog through its builder under Robolectric. It checks the texts and the theme
 * colour the dialog shows, that each button reaches the listener, that the positive button closes
 * the dialog, and that missing content stays hidden.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.Button;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActionDialogTest {

    @Test
    public void showsTextsAndButtonsFireTheListener() {
        // Each listener call appends a word, so the final string shows both which calls ran and
        // their order.
        final StringBuilder fired = new StringBuilder();
        ActionDialog dialog = new ActionDialog.ActionDialogBuilder(RuntimeEnvironment.getApplication(), "Delete link", "ok")
                .setContent("The link stops working.")
                .setNegativeText("cancel")
                .setDarkTheme(true)
                .build()
                .setListener(new ActionDialog.ActionDialogListener() {
                    @Override
                    public void onPositive() {
                        fired.append("positive ");
                    }

                    @Override
                    public void onNegative() {
                        fired.append("negative");
                    }
                });
        dialog.show();
        assertEquals("Delete link", ((TextView) dialog.findViewById(DialogViewIds.title)).getText().toString());
        assertEquals("The link stops working.", ((TextView) dialog.findViewById(DialogViewIds.content)).getText().toString());
        Button positive = dialog.findViewById(DialogViewIds.positiveButton);
        // The builder was given "ok", so the dialog is expected to show the positive text in
        // capitals.
        assertEquals("OK", positive.getText().toString());
        // a dark dialog gets the dark palette
        assertEquals(android.graphics.Color.parseColor(BaseDialog.DarkColor.TITLE.mColour),
                ((TextView) dialog.findViewById(DialogViewIds.title)).getCurrentTextColor());
        positive.performClick();
        // The looper is idled so the dismiss caused by the click has taken effect before isShowing
        // is checked.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        // The dialog is shown again so the negative button can be clicked; the expected string
        // proves that each button fired its own callback exactly once.
        dialog.show();
        ((Button) dialog.findViewById(DialogViewIds.negativeButton)).performClick();
        assertEquals("positive negative", fired.toString());
    }

    @Test
    public void emptyContentIsHidden() {
        // There is no setContent call here, and the content view is checked right after build,
        // without show.
        ActionDialog dialog = new ActionDialog.ActionDialogBuilder(RuntimeEnvironment.getApplication(), "Title", "ok").build();
        assertTrue(dialog.findViewById(DialogViewIds.content).getVisibility() != android.view.View.VISIBLE);
    }
}
