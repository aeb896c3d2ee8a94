package com.briretor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import androidx.test.core.app.ApplicationProvider;

import com.nabinbhandari.android.permissions.PermissionsActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartPathTest {
    private final Application app = ApplicationProvider.getApplicationContext();
    private final SharedPreferences prefs = app.getSharedPreferences("getmaids", Context.MODE_PRIVATE);

    private <T extends Activity> T start(Class<T> type) {
        T activity = Robolectric.buildActivity(type).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return activity;
    }

    private static Class<?> next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : classOf(intent);
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void privWarnsUntilCheckedThenStoresAgreementAndOpensPermisi() {
        priv screen = start(priv.class);
        screen.findViewById(R.id.button3).performClick();
        assertEquals("By using this app, you must agree with our terms and privacy policy", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertNull(next(screen));

        ((CheckBox) screen.findViewById(R.id.simpleCheckBox)).setChecked(true);
        screen.findViewById(R.id.button3).performClick();
        assertEquals("agree", prefs.getString("privacy_agree", null));
        assertEquals(permisi.class, next(screen));
        assertTrue(screen.isFinishing());

        // a stored agreement forwards at once
        priv again = start(priv.class);
        assertEquals(permisi.class, next(again));
        assertTrue(again.isFinishing());
    }

    @Test
    public void permisiOpensMasukOnceGranted() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        permisi screen = start(permisi.class);
        screen.findViewById(R.id.permisi_accept).performClick();
        assertEquals("agree", prefs.getString("permisi_agree", null));
        assertTrue(prefs.getBoolean("isPlugin", false));
        assertEquals(masuk.class, next(screen));
        assertTrue(permisi.class.getName(), screen.isFinishing());
    }

    @Test
    public void permisiAsksForMissingPermissionsAndClosesWhenDenied() {
        permisi screen = start(permisi.class);
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionsActivity.class, classOf(ask));
        PermissionsActivity asker = Robolectric.buildActivity(PermissionsActivity.class, ask).setup().get();
        String[] asked = ask.getStringArrayExtra("permissions");
        asker.onRequestPermissionsResult(1, asked, new int[] {-1, -1});
        screen.findViewById(R.id.permisi_accept).performClick();
        assertTrue(screen.isFinishing());
        assertNull(prefs.getString("permisi_agree", null));
    }

    @Test
    public void splashawalAgreementDisclaimerAndServerChoice() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        splashawal screen = start(splashawal.class);
        assertEquals(View.GONE, screen.findViewById(R.id.server1).getVisibility());
        Dialog consent = ShadowDialog.getLatestDialog();
        consent.findViewById(R.id.button1).performClick();
        assertEquals("agree", prefs.getString("priva", null));
        assertFalse(consent.isShowing());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.server1).getVisibility());

        screen.findViewById(R.id.disclaimer).performClick();
        Dialog disclaimer = ShadowDialog.getLatestDialog();
        assertTrue(disclaimer.isShowing());
        disclaimer.findViewById(R.id.button1).performClick();
        assertFalse(disclaimer.isShowing());

        screen.findViewById(R.id.server2).performClick();
        assertEquals("server2", prefs.getString("server", null));
        assertEquals(splash.class, next(screen));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void splashawalCancelClosesWithoutConsent() {
        splashawal screen = start(splashawal.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
        assertTrue(screen.isFinishing());
        assertNull(prefs.getString("priva", null));
    }

    @Test
    public void splashRulesBeforeTheHiddenRequest() {
        assertEquals("One Piece", splash.toTitleCase("one_piece"));
        assertEquals(" Solo  Leveling", splash.toTitleCase(" solo  leveling"));
        assertEquals("one-piece", splash.decodeIfBase64("b25lLXBpZWNl", true));
        assertEquals("b25lLXBpZWNl", splash.decodeIfBase64("b25lLXBpZWNl", false));
    }
}
