/*
 * Robolectric tests of the launch path and of XSplashActivity's error handling. StartApp.launch
 * with a PlayerHost gives back the main screen, whose type depends on how many stations the
 * DataManager singleton holds. The splash checks react to the Play Services status held in
 * ShadowPlayServices, to unmounted storage and to a denied permission. Shared state is restored in
 * finally blocks so later tests start clean: the static status goes back to SUCCESS, and the
 * station list and the RadioPlayerManager singleton are put back.
 */
package com.telderel.english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.ConnectionResult;
import com.telderel.english.data.DataManager;
import com.telderel.english.model.RadioModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import unnamed.RadioPlayerManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlayServices.class)
public class XSplashActivityTest {

    @Test
    public void theLauncherOpensTheMultiStationScreenWithTheBundledData() throws Exception {
        XMultiRadioMainActivity screen = (XMultiRadioMainActivity) StartApp.launch(new PlayerHost());
        assertEquals(4, screen.viewBinding.tabLayout.getTabCount());
        // The first pager page is taken from the adapter, and its recycler view must show as many
        // rows as list type 2 returns.
        Fragment topChart = ((FragmentPagerAdapter) screen.viewBinding.viewPager.getAdapter()).getItem(0);
        RecyclerView list = topChart.requireView().findViewById(R.id.recycler_view);
        assertEquals(screen.dataManager.getListData(2).size(), list.getAdapter().getItemCount());
    }

    @Test
    public void theLauncherOpensTheSingleStationScreenForOneStation() throws Exception {
        PlayerHost host = new PlayerHost();
        // The test relies on this list being the singleton's own storage, so that trimming it in
        // place changes what the launcher sees.
        ArrayList<RadioModel> radios = DataManager.getInstance(RuntimeEnvironment.getApplication()).getListData(9);
        ArrayList<RadioModel> others = new ArrayList<>(radios.subList(1, radios.size()));
        // removeAll drops every entry equal to one in others, which leaves only the first station.
        radios.removeAll(others);
        try {
            assertTrue(StartApp.launch(host) instanceof XSingleRadioMainActivity);
        } finally {
            // The full list and a released player are put back even if the assertion fails,
            // because both singletons outlive this test.
            radios.addAll(others);
            RadioPlayerManager.getInstance().release();
        }
    }

    @Test
    public void playServicesErrorsAskForAFixOrCloseTheApp() {
        try {
            ShadowPlayServices.status = ConnectionResult.SERVICE_MISSING;
            XSplashActivity fixable = Robolectric.buildActivity(XSplashActivity.class).setup().get();
            // The error dialog is posted to the main looper, so the looper must be idled before it
            // can be seen.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertFalse(fixable.isFinishing());

            // SERVICE_MISSING is user-resolvable and keeps the splash open behind a dialog, while
            // API_UNAVAILABLE is not resolvable and must make it finish.
            ShadowPlayServices.status = ConnectionResult.API_UNAVAILABLE;
            assertTrue(Robolectric.buildActivity(XSplashActivity.class).setup().get().isFinishing());
        } finally {
            // The status is a static field, so leaving an error in it would break every later
            // launch in this JVM.
            ShadowPlayServices.status = ConnectionResult.SUCCESS;
        }
    }

    @Test
    public void missingStorageShowsTheSettingsDialog() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        XSplashActivity splash = Robolectric.buildActivity(XSplashActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(splash.getString(R.string.info_error_sdcard), message.getText().toString());
        // Pressing the dialog's positive button must start the storage settings screen, which is
        // read from the activity's shadow.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_MEMORY_CARD_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());
    }

    @Test
    public void aPermissionDenialClosesTheApp() {
        // Only create() runs, and the permission callback is then called by hand with request code
        // 1001 and a denial.
        XSplashActivity splash = Robolectric.buildActivity(XSplashActivity.class).create().get();
        splash.onRequestPermissionsResult(1001, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(splash.isFinishing());
        assertEquals(splash.getString(R.string.info_permission_denied), ShadowToast.getTextOfLatestToast());
    }
}
