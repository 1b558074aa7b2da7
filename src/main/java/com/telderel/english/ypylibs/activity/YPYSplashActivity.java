/*
 * Base splash screen that, on each resume when no check is under way, verifies Google Play
 * services, then needs a storage directory before calling the subclass's loadContent. Subclasses
 * supply the view binding, the storage directory and the permission list. The isChecking flag
 * stops onResume from restarting the check while one runs. It is cleared whenever control goes to
 * a dialog or the settings screen, so the check runs again on return. Permission results with code
 * 1001 rejoin the flow at the storage step.
 */
package com.telderel.english.ypylibs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.telderel.english.R;

import java.io.File;

import unnamed.ActivityBindingBase;
import unnamed.NetworkUtils;
import unnamed.SdkUtils;

public abstract class YPYSplashActivity<T extends ActivityBindingBase> extends YPYFragmentActivity {
    /**
     * Subclasses can set this false to stop onResume from starting the check.
     */
    public boolean shouldCheckOnResume = true;
    protected T binding;
    /**
     * Stays true after loadContent is reached, so later resumes don't run the check again.
     */
    private boolean isChecking;

    private void checkPlayServices() {
        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        try {
            int statusCheck = api.isGooglePlayServicesAvailable(this);
            if (statusCheck == ConnectionResult.SUCCESS) {
                checkStorageAndProceed();
            } else if (api.isUserResolvableError(statusCheck)) {
                isChecking = false;
                // The result of request code 1000 is not read here; returning to the activity
                // triggers onResume, which reruns the check.
                api.showErrorDialogFragment(this, statusCheck, 1000);
            } else {
                showMessage(api.getErrorString(statusCheck));
                closeActivity();
            }
        } catch (Exception e) {
            // Exceptions are only logged and isChecking stays true, so later resumes do not retry.
            e.printStackTrace();
        }
    }

    private void openStorageSettings() {
        isChecking = false;
        startActivityForResult(new Intent(android.provider.Settings.ACTION_MEMORY_CARD_SETTINGS), 0);
    }

    private void checkStorageAndProceed() {
        // A null directory leads to a dialog whose positive action opens storage settings and
        // whose negative action closes the activity.
        if (getStorageDirectory() == null) {
            createDialog(-1, R.string.title_info, R.string.title_settings, R.string.title_cancel, getString(R.string.info_error_sdcard),
                    this::openStorageSettings, this::closeActivity).show();
        } else {
            loadContent();
        }
    }

    public abstract File getStorageDirectory();

    @Override
    public boolean closeActivity() {
        // Resources are released before finish.
        releaseResources();
        finish();
        return true;
    }

    public void onPermissionDenied() {
        showMessageRes(R.string.info_permission_denied);
        closeActivity();
    }

    public abstract String[] getPermissions();

    public void requestStoragePermission() {
        try {
            // Only requests when runtime permissions apply and some are missing; otherwise this
            // method does nothing.
            if (SdkUtils.isRuntimePermissionSupported() && !NetworkUtils.hasPermissions(this, getPermissions())) {
                ActivityCompat.requestPermissions(this, getPermissions(), 1001);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before setContentView and setUpView.
        binding = createBinding();
        setContentView(binding.getRoot());
        setUpView();
    }

    protected abstract T createBinding();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropped so the destroyed view hierarchy is not held.
        binding = null;
    }

    public abstract void loadContent();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is swallowed while the splash screen is shown
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1001:
                try {
                    if (NetworkUtils.isAllGranted(grantResults))
                        checkStorageAndProceed();
                    else
                        onPermissionDenied();
                } catch (Exception e) {
                    // Any exception while handling the result counts as a denial, which closes the
                    // activity.
                    e.printStackTrace();
                    onPermissionDenied();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isChecking && shouldCheckOnResume) {
            isChecking = true;
            checkPlayServices();
        }
    }
}
