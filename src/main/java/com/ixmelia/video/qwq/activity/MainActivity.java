/*
 * Hosts the app's three tabs in a ViewPager2 whose pages change only through a radio group, and
 * asks once for privacy consent. On first launch the consent dialog records acceptance in the "cf"
 * preferences, or closes the activity on refusal. The activity keeps a reference to the page-0
 * video fragment so the back button can ask it whether to leave. Back on another tab returns to
 * tab 0, and back on tab 0 exits only when that fragment allows it.
 */
package com.ixmelia.video.qwq.activity;

import android.os.Bundle;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.ixmelia.video.qwq.R;
import com.ixmelia.video.qwq.dialog.PrivacyServiceDialog;
import com.ixmelia.video.qwq.fragment.DXVideoFragment;
import com.ixmelia.video.qwq.fragment.MineFragment;
import com.ixmelia.video.qwq.fragment.SmallVideoFragment;
import com.ixmelia.video.qwq.utils.StatusBarUtil;

public class MainActivity extends AppCompatActivity {
    private DXVideoFragment fragment;
    private ViewPager2 viewPager2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        StatusBarUtil.INSTANCE.setTranslucentStatus(this);
        StatusBarUtil.INSTANCE.setStatusBarDarkTheme(this, true);
        StatusBarUtil.INSTANCE.setRootViewFitsSystemWindows(this, false);
        // The "agree" flag defaults to false, so the dialog appears on each launch until the user
        // accepts. The pager is set up whether or not the dialog is showing.
        if (!getSharedPreferences("cf", MODE_PRIVATE).getBoolean("agree", false)) {
            new PrivacyServiceDialog(this).ok(view -> {
                getSharedPreferences("cf", MODE_PRIVATE).edit().putBoolean("agree", true).apply();
            }).cancel(view -> {
                finish();
            }).show();
        }
        this.viewPager2 = findViewById(R.id.viewPager);
        // Swiping is off, so pages change only through the radio group listener below.
        this.viewPager2.setUserInputEnabled(false);
        this.viewPager2.setAdapter(new FragmentStateAdapter(this) {

            @Override
            public Fragment createFragment(int position) {
                if (position == 0) {
                    // Stored so onBackPressed can reach the page-0 fragment.
                    MainActivity.this.fragment = new DXVideoFragment();
                    return MainActivity.this.fragment;
                } else if (position == 1) {
                    return new SmallVideoFragment();
                } else {
                    return new MineFragment();
                }
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        ((RadioGroup) findViewById(R.id.radio_group)).setOnCheckedChangeListener((radioGroup, checkedId) -> {
            // Any checked id other than the home and small buttons falls through to page 2, the
            // mine page.
            if (checkedId != R.id.home_btn) {
                if (checkedId != R.id.small_btn) {
                    this.viewPager2.setCurrentItem(2);
                } else {
                    this.viewPager2.setCurrentItem(1);
                }
            } else {
                this.viewPager2.setCurrentItem(0);
            }
        });
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // A page restored after a re-creation skips createFragment, so page 0 is kept here too.
        if (fragment instanceof DXVideoFragment) {
            this.fragment = (DXVideoFragment) fragment;
        }
    }

    @Override
    public void onBackPressed() {
        if (this.viewPager2.getCurrentItem() != 0) {
            this.viewPager2.setCurrentItem(0);
        } else if (this.fragment.canBackPressed()) {
            super.onBackPressed();
        }
    }
}
