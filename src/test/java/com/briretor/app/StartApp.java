package com.briretor.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (see README): launches one screen under Robolectric, with the stand-in web
 * running, and prints what it shows; a screen it starts is then launched and printed too (three at
 * most). Not a test: surefire runs it only when named with -Dtest.
 * -Dstart.activity=name (default priv), -Dstart.extras="key=value;key=value".
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        StandIn.start();
        String name = System.getProperty("start.activity", "priv");
        Intent intent = new Intent().setClassName("com.briretor.app", "com.briretor.app." + name);
        for (String pair : System.getProperty("start.extras", "").split(";")) {
            if (pair.contains("=")) {
                intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
        }
        for (int screens = 0; intent != null && screens < 3; screens++) {
            intent = show(intent);
        }
    }

    private static Intent show(Intent intent) throws Exception {
        String name = intent.getComponent().getShortClassName().replaceFirst("^.*\\.", "");
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        try {
            controller.setup();
            for (int i = 0; i < 100; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(20);
            }
        } catch (RuntimeException e) {
            System.out.println("== " + name + " stopped: " + e);
        }
        Activity activity = controller.get();
        System.out.println("== screen " + name + ": " + activity.getTitle());
        if (activity.getWindow() != null) {
            print(activity.getWindow().getDecorView(), "  ");
        }
        Menu menu = shadowOf(activity).getOptionsMenu();
        for (int i = 0; menu != null && i < menu.size(); i++) {
            System.out.println("  menu: " + menu.getItem(i).getTitle());
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            System.out.println("  started: " + next.getComponent() + " " + next.getExtras());
        }
        System.out.println("  finishing: " + activity.isFinishing());
        return next != null && next.getComponent() != null && next.getComponent().getPackageName().equals("com.briretor.app") ? next : null;
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String state = view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? " [x]" : " [ ]") : "";
            System.out.println(indent + view.getClass().getSimpleName() + state + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
