/*
 * Robolectric tests of two building blocks. One checks the RecyclerViewFragmentBinding view
 * binding, both inflating its layout and failing to bind a layout without its views. The other
 * checks the NetworkUtils permission helpers against granted and missing permissions and against
 * result arrays.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.telderel.english.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseLayerTest {

    @Test
    public void recyclerViewBindingBindsTheLayoutUnderTheAppTheme() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The theme is set before inflating, so the layout's themed attributes resolve against
        // AppTheme.
        activity.setTheme(R.style.AppTheme);
        FrameLayout parent = new FrameLayout(activity);
        // Passing true attaches the inflated root, so it becomes the parent's first child.
        RecyclerViewFragmentBinding binding = RecyclerViewFragmentBinding.inflate(activity.getLayoutInflater(), parent, true);
        assertEquals(binding.getRoot(), parent.getChildAt(0));
        assertEquals(R.id.recycler_view, binding.recyclerView.getId());
        // The no-result view starts out hidden.
        assertEquals(View.GONE, binding.noResultView.getVisibility());

        View incomplete = activity.getLayoutInflater().inflate(R.layout.footer_view, parent, false);
        try {
            // footer_view lacks the views this binding requires, so bind must throw, and the test
            // expects the message to end with id/footer_view.
            RecyclerViewFragmentBinding.bind(incomplete);
            throw new AssertionError("bound a layout without its views");
        } catch (NullPointerException e) {
            assertTrue(e.getMessage().endsWith("id/footer_view"));
        }
    }

    @Test
    public void permissionChecks() {
        Application app = RuntimeEnvironment.getApplication();
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
        // An empty permission list counts as granted, while an empty result array below counts as
        // not granted.
        assertTrue(NetworkUtils.hasPermissions(app, new String[0]));
        assertFalse(NetworkUtils.hasPermissions(app, permissions));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With only one of the two permissions granted, the answer stays false.
        assertFalse(NetworkUtils.hasPermissions(app, permissions));
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertTrue(NetworkUtils.hasPermissions(app, permissions));

        int granted = PackageManager.PERMISSION_GRANTED;
        assertTrue(NetworkUtils.isAllGranted(new int[]{granted, granted}));
        assertFalse(NetworkUtils.isAllGranted(new int[]{granted, PackageManager.PERMISSION_DENIED}));
        assertFalse(NetworkUtils.isAllGranted(new int[0]));
    }
}
