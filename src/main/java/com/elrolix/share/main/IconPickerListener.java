/*
 * Opens the launcher-icon picker dialog on click and wires its list to an IconAdapter, its confirm
 * button to an IconConfirmListener and its dismissal to an IconDismissListener. Those helpers all
 * reach the activity's prefs and selectedIcon through this listener's settings field, so they
 * share one selection state.
 */
package com.elrolix.share.main;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrolix.share.R;

import mehdi.sakout.fancybuttons.FancyButton;

class IconPickerListener implements View.OnClickListener {
    final AppSettings settings;

    IconPickerListener(AppSettings appSettings) {
        settings = appSettings;
    }

    @Override
    public void onClick(final View v) {
        AlertDialog dialog = new AlertDialog.Builder(settings).setView(settings.getLayoutInflater().inflate(R.layout.dialog_app_icon, null)).create();
        // Shown before the lookups below because a dialog's content views only exist once it has
        // been shown; findViewById would return null before that.
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        
        RecyclerView recyclerView = dialog.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(settings, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(new IconAdapter(this));

        FancyButton yes = dialog.findViewById(R.id.yes);
        // In night mode the button keeps the colour from its layout.
        if (!settings.prefs.getBoolean("nightMode", false))
            yes.setBackgroundColor(settings.getPrimaryColor());
        yes.setOnClickListener(new IconConfirmListener(this, dialog));

        dialog.setOnDismissListener(new IconDismissListener(this));
        
    }
}
