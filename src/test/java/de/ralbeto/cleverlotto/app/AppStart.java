package de.ralbeto.cleverlotto.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import de.ralbeto.cleverlotto.app.ui.home.HomeActivity;

/**
 * The start command (README, Start): boots the app from SplashActivity to HomeActivity against the
 * backend stand-in, opens the deep link -Dlink=cleverlotto://... if one is given, lets the main
 * looper run, prints the texts on screen and, where Robolectric's native graphics run
 * (-Drobolectric.graphicsMode=NATIVE; Linux x86_64, macOS, Windows), writes target/appstart.png.
 * Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false [-Dlink=cleverlotto://view/draws]
 */
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class AppStart extends AppTestBase {

    @Test
    public void start() throws IOException {
        System.out.println("Backend stand-in: " + sBackend.url());
        ActivityController<HomeActivity> home = launch();
        Activity screen = home.get();
        String link = System.getProperty("link", "");
        if (!link.isEmpty()) {
            // Android hands a link to the running HomeActivity (singleTask) as a new intent.
            home.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            screen = follow(home, screen);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        System.out.println("Screen: " + screen.getClass().getName());
        for (String text : texts(screen.getWindow().getDecorView())) System.out.println("  " + text);

        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE) {
            System.out.println("No screenshot: it needs -Drobolectric.graphicsMode=NATIVE");
            return;
        }
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/appstart.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/appstart.png");
    }

    /** Starts the activities that the screen started, as Android would, and returns the one on top. */
    private static Activity follow(ActivityController<HomeActivity> home, Activity screen) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        while ((next = shadowOf(screen).getNextStartedActivity()) != null && next.getComponent() != null) {
            if (next.getComponent().getClassName().equals(HomeActivity.class.getName())) {
                home.newIntent(next);
                screen = home.get();
            } else {
                screen = Robolectric.buildActivity(loadActivity(next), next).setup().get();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        return screen;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> loadActivity(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
