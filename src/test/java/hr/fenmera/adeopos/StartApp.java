package hr.fenmera.adeopos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import hr.fenmera.adeopos.activity.LoginActivity;
import standin.cloud.CloudStandIn;

/**
 * The start command (README): the host's part of starting AdeoPOS. It starts the cloud stand-in, lets Robolectric
 * create the manifest's Application, launches the launcher activity and follows the screens it opens; then it prints
 * the texts of the screen reached and writes its screenshot to target/start-screen.png.
 * Run with: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Port 18080 is the one TestPos uses; a second run on this machine fails here with a
        // BindException.
        CloudStandIn cloud = new CloudStandIn().start(18080);
        try {
            Activity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
            Intent next;
            // Each screen may start the next; the loop ends at the first screen that starts none.
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
            }
            // Runs what the last screen posted, so its texts and layout are final before they are
            // read and drawn.
            shadowOf(Looper.getMainLooper()).idle();

            View root = screen.getWindow().getDecorView();
            System.out.println("Screen: " + screen.getClass().getSimpleName());
            for (String text : TestPos.texts(root)) {
                System.out.println("  " + text);
            }
            // The size comes from the layout; createBitmap throws if the width or height is 0.
            // Only native graphics draw real pixels.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/start-screen.png");
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            // In finally, so the port is freed even when a screen fails to start.
            cloud.stop();
        }
    }
}
