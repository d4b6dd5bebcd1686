package com.callavo.video.sdk.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.callavo.video.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogTest {
    @Test
    public void emptyDescriptionIsHiddenAndEachButtonDismissesBeforeItsListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Whether the dialog was still showing when each listener ran.
        List<String> calls = new ArrayList<>();

        ConfirmDialog plain = new ConfirmDialog(activity, "删除", "", "确定删除");
        plain.ok(v -> calls.add("ok " + plain.isShowing()));
        plain.show();
        assertEquals("删除", ((TextView) plain.findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, plain.findViewById(R.id.description).getVisibility());
        assertEquals("确定删除", ((TextView) plain.findViewById(R.id.agree_btn)).getText().toString());
        plain.findViewById(R.id.agree_btn).performClick();

        ConfirmDialog described = new ConfirmDialog(activity, "删除", "删除后无法恢复", "确定");
        described.cancel(v -> calls.add("cancel " + described.isShowing()));
        described.show();
        assertEquals(View.VISIBLE, described.findViewById(R.id.description).getVisibility());
        described.findViewById(R.id.not_used_btn).performClick();

        assertEquals(List.of("ok false", "cancel false"), calls);
    }
}
