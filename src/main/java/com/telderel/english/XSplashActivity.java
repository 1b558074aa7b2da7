package com.telderel.english;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;

import com.telderel.english.data.DataManager;
import com.telderel.english.model.RadioModel;
import com.telderel.english.ypylibs.activity.YPYSplashActivity;

import java.io.File;
import java.util.ArrayList;

import unnamed.ActivitySplashBinding;
import unnamed.NetworkUtils;

/**
 * The launcher: once the checks pass, loads the bundled data and opens the single-station screen
 * when it holds one station, the multi-station screen otherwise.
 */
public class XSplashActivity extends YPYSplashActivity<ActivitySplashBinding> {

    @Override
    protected ActivitySplashBinding createBinding() {
        return ActivitySplashBinding.inflate(getLayoutInflater());
    }

    /**
     * The app's own directory on the shared storage, or null when the storage is not mounted.
     */
    @Override
    public File getStorageDirectory() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? getExternalFilesDir(null) : null;
    }

    /**
     * Writing to the shared storage needs a permission only before Android 10.
     */
    @Override
    public String[] getPermissions() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                ? new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE} : new String[0];
    }

    @Override
    public void loadContent() {
        if (!NetworkUtils.hasPermissions(this, getPermissions())) {
            // The request's result comes back through onRequestPermissionsResult.
            requestStoragePermission();
            return;
        }
        DataManager dataManager = DataManager.getInstance(this);
        // The callback is posted to the main thread, so starting the next screen and finishing
        // both happen there.
        dataManager.loadDataAsync(() -> {
            ArrayList<RadioModel> radios = dataManager.getListData(DataManager.TYPE_ALL_RADIOS);
            // Exactly one station opens the single-station screen. A failed read leaves the list
            // empty, which opens the multi-station screen.
            boolean single = radios != null && radios.size() == 1;
            startActivity(new Intent(this, single ? XSingleRadioMainActivity.class : XMultiRadioMainActivity.class));
            // Finishing removes the splash, so back does not return to it.
            finish();
        });
    }
}
