/*
 * Shows a two-button dialog that records personalized or non-personalized ad consent in the
 * consent library's ConsentInformation, then runs an optional follow-up action. One instance is
 * shared through getInstance, and it holds no state of its own.
 */
package unnamed;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.telderel.english.R;

/**
 * Asks the user's consent to suited ads and keeps it in ConsentInformation.
 */
public class AdsManager {
    private static AdsManager instance;

    public static synchronized AdsManager getInstance() {
        // The instance is created lazily; synchronized keeps two threads from each making one.
        if (instance == null) instance = new AdsManager();
        return instance;
    }

    /**
     * Shows the choice; onDone runs after the user picks one, and may be null.
     */
    public void showConsentForm(Activity activity, PendingAction onDone) {
        ConsentInformation information = ConsentInformation.getInstance(activity);
        // The dialog stays cancelable, so closing it with back or a touch outside sets no status
        // and skips onDone; each button stores its status first and then runs onDone.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.title_ads_consent)
                .setMessage(R.string.info_ads_consent)
                .setPositiveButton(R.string.title_personalized, (dialog, which) -> {
                    information.setConsentStatus(ConsentStatus.PERSONALIZED);
                    if (onDone != null) onDone.execute();
                })
                .setNegativeButton(R.string.title_non_personalized, (dialog, which) -> {
                    information.setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                    if (onDone != null) onDone.execute();
                })
                .show();
    }
}
