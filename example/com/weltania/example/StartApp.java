package com.weltania.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;

import com.weltania.android.platform.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app under Robolectric as Android would: BRApplication, the launcher SplashActivity, then the example game,
 * each of whose buttons is pressed once, with the server stand-in on loopback. Prints what the SDK logs and the answers.
 * Run: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        ChatServer server = new ChatServer();
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        idle();
        splash.pause();
        Intent main = shadowOf(splash.get()).getNextStartedActivity();
        GameActivity game = Robolectric.buildActivity(GameActivity.class, main).setup().get();
        splash.stop().destroy();

        ViewGroup layout = (ViewGroup) game.answers.getParent();
        for (int i = 0; i < layout.getChildCount() - 1; i++) {
            Button button = (Button) layout.getChildAt(i);
            System.out.println("==> " + button.getText());
            button.performClick();
            idle();
        }
        System.out.println("==> answers the game got:\n" + game.answers.getText());
        server.stop();
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
