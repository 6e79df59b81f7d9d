/*
 * Runs the app's launcher activity end to end under Robolectric with the promo server that AppHost
 * starts, waits until its app grid has items, then prints every visible text on the screen and the
 * grid's item count.
 */
package star.app.moonphasecalendar;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start (not a test): the manifest's launcher activity through the Android lifecycle,
 * with the promo server stand-in running. Prints what its screen shows once it has loaded.
 * Run: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void start() throws Exception {
        // Sent before the activity exists; because it is sticky, it is delivered when the activity
        // registers its receiver, and that starts the first load.
        AppHost.connect();
        Application app = RuntimeEnvironment.getApplication();
        // Resolves whichever activity the manifest marks as launcher rather than naming one, so
        // the run follows the real entry point.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws ClassCastException if the resolved class is not an Activity; setup()
        // then runs it from create through resume.
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler_all_apps);
        // Polls up to 500 times, 20 ms apart, idling the main looper between checks, and fails if
        // the grid never gets an adapter with items.
        AppHost.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        System.out.println("Started " + activity.getLocalClassName() + "; it shows:");
        print(activity.getWindow().getDecorView());
        System.out.println("Apps in the grid: " + grid.getAdapter().getItemCount());
    }

    /**
     * Depth-first walk of the view tree that prints each TextView that is shown, buttons included
     * since Button extends TextView; isShown also requires every ancestor to be visible.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  " + ((TextView) view).getText());
        }
        // The instanceof test in the loop condition ends the loop at once for views that are not
        // containers.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
