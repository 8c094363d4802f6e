/*
 * Resets settings.selectedIcon to the stored selected_icon preference (default 0) whenever the
 * picker dialog closes, undoing any unconfirmed choice.
 */
package com.elrolix.share.main;

import android.content.DialogInterface;

class IconDismissListener implements DialogInterface.OnDismissListener {
    final IconPickerListener picker;
    IconDismissListener(IconPickerListener iconPickerListener) {
        picker = iconPickerListener;
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        picker.settings.selectedIcon = picker.settings.prefs.getInt("selected_icon", 0);
    }
}
