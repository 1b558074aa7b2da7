package com.telderel.english.ypylibs.activity;

import android.app.Dialog;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import unnamed.PendingAction;

/**
 * Base activity of the app's screens: messages, dialogs, the screen name and closing.
 */
public class YPYFragmentActivity extends AppCompatActivity {

    /**
     * Hooks for subclasses; empty here.
     */
    public void setUpView() {}

    public void updateScreenName(String screenName) {
        setTitle(screenName);
    }

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    public void showMessageRes(int resId) {
        showMessage(getString(resId));
    }

    /**
     * A dialog with the given texts; the caller shows it. An icon of -1 means none, and a null
     * action only closes the dialog.
     */
    public Dialog createDialog(int iconId, int titleId, int positiveId, int negativeId, String message,
                               PendingAction onPositive, PendingAction onNegative) {
        // Both buttons close the dialog after their action, as AlertDialog buttons do.
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(titleId)
                .setMessage(message)
                .setPositiveButton(positiveId, (dialog, which) -> {
                    if (onPositive != null) onPositive.execute();
                })
                .setNegativeButton(negativeId, (dialog, which) -> {
                    if (onNegative != null) onNegative.execute();
                });
        // -1 means no icon; any other value is used as a drawable resource.
        if (iconId != -1) builder.setIcon(iconId);
        return builder.create();
    }

    /**
     * Releases before finish, and always returns true.
     */
    public boolean closeActivity() {
        releaseResources();
        finish();
        return true;
    }

    public void releaseResources() {}
}
