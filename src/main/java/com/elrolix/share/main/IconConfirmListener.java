/*
 * Handles the picker's confirm button. For VIP users it maps the chosen position to a launcher
 * alias, stores it as selected_icon and closes the dialog. Other users get the VIP dialog, and the
 * picker stays open.
 */
package com.elrolix.share.main;

import android.app.AlertDialog;
import android.view.View;

class IconConfirmListener implements View.OnClickListener {
    final IconPickerListener picker;
    final AlertDialog dialog;
    IconConfirmListener(IconPickerListener iconPickerListener, AlertDialog alertDialog) {
        picker = iconPickerListener;
        dialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        if (picker.settings.prefs.getBoolean("VIP", false))
        {
            switch (picker.settings.selectedIcon)
            {
                case 0: picker.settings.setLauncherIcon("main.get_started"); break;
                case 1: picker.settings.setLauncherIcon("VIP_LOGO"); break;
                case 2: picker.settings.setLauncherIcon("CALCULATOR_LOGO"); break;
                case 3: picker.settings.setLauncherIcon("CALENDER_LOGO"); break;
            }
            // Stored only on confirm, so the dismiss listener's restore keeps this choice but
            // drops one that was never confirmed.
            picker.settings.prefs.edit().putInt("selected_icon", picker.settings.selectedIcon).apply();
            dialog.dismiss();
        }
        else
        {
            picker.settings.showVipDialog();
        }
    }
}
