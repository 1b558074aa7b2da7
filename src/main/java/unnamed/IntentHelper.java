/*
 * Opens a url in whatever app handles it, or starts an e-mail with a subject and body through a
 * chooser. Failures are printed and swallowed, so callers learn nothing when no app can take the
 * intent.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands urls and e-mails on to the apps that open them.
 */
public class IntentHelper {

    public static void openUrl(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets this start from a context that is not an Activity, such as a service
            // or the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendEmail(Context context, String address, String subject, String body) {
        try {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, body);
            // The chooser's title is the address itself. No NEW_TASK flag is added here, so the
            // context needs to be an Activity.
            context.startActivity(Intent.createChooser(intent, address));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
