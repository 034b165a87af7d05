/*
 * Starts the app in Robolectric the way a home screen would and renders the first screen's window
 * into a PNG, so the start screen can be inspected without a device.
 */
package tordanix.photooverlayblender.blenderphotobackground;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start under Robolectric, not a test: README's start command runs it alone. It starts
 * StartActivity from the launcher intent (MyApplicationClass runs first) and saves the screen it
 * shows as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        // The launch intent comes from the package manager, so it is the one the manifest declares
        // for the launcher.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        StartActivity start = Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
        View screen = start.getWindow().getDecorView();
        // setup has already laid out the decor view, so its size is that of the simulated screen.
        // NATIVE mode makes draw paint real pixels into the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and the stream throws if the
        // target folder is missing.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + start.getClass().getSimpleName() + "; its screen is in target/start-screen.png");
    }
}
