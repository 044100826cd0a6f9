package br.com.dorlerel.stubs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.dorlerel.dorlerel.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start, the host's part and no more: starts the backend's replacement on the port
 * of the app's server_url setting (8080), launches MainActivity under Robolectric, as the manifest
 * starts it, and prints what the first screen shows.
 */
public class AppHost {

    public static void main(String[] args) throws Exception {
        BackendServer server = new BackendServer(8080);
        System.out.println("Backend's replacement at http://localhost:" + server.getPort() + "/");
        boolean started = JUnitCore.runClasses(Launch.class).wasSuccessful();
        server.stop();
        System.exit(started ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Launch {
        @Test
        public void start() {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            System.out.println("First screen of " + activity.getTitle() + ":");
            print(activity.getWindow().getDecorView());
        }

        private static void print(View view) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView) {
                TextView text = (TextView) view;
                System.out.println("  " + view.getClass().getSimpleName() + ": "
                        + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    print(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
