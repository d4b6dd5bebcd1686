package com.ixmelia.video.qwq.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.ixmelia.video.qwq.R;
import com.ixmelia.video.qwq.StubHost;
import com.ixmelia.video.qwq.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PrivacyServiceDialogTest {
    private Context app;

    @Before
    public void setUp() {
        StubHost.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void firstStartAsksAndAgreeIsKept() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog dialog = privacyDialog();
        assertTrue(dialog.isShowing());
        TextView description = dialog.findViewById(R.id.description);
        assertEquals(app.getString(R.string.tos), openLink(description, "《服务条款》"));
        assertEquals(app.getString(R.string.pp), openLink(description, "《隐私协议》"));
        // The back key leaves it unanswered on screen.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.agree_btn).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(app.getSharedPreferences("cf", 0).getBoolean("agree", false));

        // A second start asks no more.
        int shown = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void declineClosesTheApp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        privacyDialog().findViewById(R.id.not_used_btn).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(app.getSharedPreferences("cf", 0).getBoolean("agree", false));
    }

    private static Dialog privacyDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof PrivacyServiceDialog) {
                return dialog;
            }
        }
        throw new AssertionError("no privacy dialog shown");
    }

    /** Taps the link on the given title and returns the address of the VIEW intent it starts. */
    private String openLink(TextView description, String title) {
        Spanned text = (Spanned) description.getText();
        int at = text.toString().indexOf(title);
        ClickableSpan[] links = text.getSpans(at, at + title.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(description);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }
}
