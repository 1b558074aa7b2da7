package com.telderel.english;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.telderel.english.data.DataManager;
import com.telderel.english.model.RadioModel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import unnamed.RadioPlayerService;

/**
 * Plays the host's part for the player under Robolectric, where startService only records the
 * intent: registers each bundled stream with the shadow MediaPlayer, and runs the player service
 * with each started intent.
 */
public final class PlayerHost {
    private RadioPlayerService service;
    private int startId;

    public PlayerHost() {
        DataManager dataManager = DataManager.getInstance(RuntimeEnvironment.getApplication());
        dataManager.loadData();
        ArrayList<RadioModel> radios = dataManager.getListData(9);
        for (RadioModel radio : radios) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(radio.getLinkRadio()),
                    new ShadowMediaPlayer.MediaInfo(600000, 0));
        }
    }

    /**
     * Lets the main looper run and hands every started service intent to the player service, until
     * none is left.
     */
    public void runServices() {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowOf(application).getNextStartedService()) != null) {
            if (service == null) service = Robolectric.buildService(RadioPlayerService.class).create().get();
            service.onStartCommand(intent, 0, ++startId);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Lets the main looper run, as work from other threads reaches it, until done holds or 5 s
     * have passed.
     */
    public void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
