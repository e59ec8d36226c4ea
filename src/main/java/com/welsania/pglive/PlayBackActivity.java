/*
 * Playback screen with two swipeable pages for one device: an SD-card file list and a cloud
 * recording list, with tabs bound to the pager. The device id comes from the "deviceId" intent
 * extra and is given to both page fragments. The toolbar date menu opens a range picker, and the
 * chosen range goes only to the page currently showing.
 */
package com.welsania.pglive;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.syneno.p2p.VideoFileListFragment;
import com.syneno.p2p.views.DatePickerDialogFragment;
import com.welsania.pglive.util.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 回放录影：sd卡和云存储两个页面
 */
public class PlayBackActivity extends AppCompatActivity {
    private final String simpleName = this.getClass().getSimpleName();
    /**
     * Holds the two page instances in page order, with index 0 for the SD card and 1 for cloud;
     * both the adapter and onDateRangeSelected depend on this order.
     */
    private List<Fragment> fragments;
    private VideoFileListFragment sdCardFragment;
    private CloudRecordFragment cloudFragment;

    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Removing the saved fragment state before super.onCreate stops the fragment manager from
        // restoring old pages. This method always builds new fragment instances and keeps direct
        // references only to those.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playback_layout);

        LogUtil.debug(simpleName, "onCreate");

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("回放录影");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        Bundle bundle = getIntent().getExtras();
        // Precondition: the launching intent carries extras, and the id under "deviceId" is handed
        // to both pages.
        String deviceId = bundle.getString("deviceId");

        sdCardFragment = VideoFileListFragment.newInstance(deviceId);
        cloudFragment = CloudRecordFragment.newInstance(deviceId);

        fragments = new ArrayList<>();

        fragments.add(sdCardFragment);
        fragments.add(cloudFragment);
        LogUtil.debug(simpleName, "create fragment:" + cloudFragment);

        viewPager = findViewById(R.id.pagerView);

        // The adapter returns the instances from the list, so the fields used by
        // onDateRangeSelected are the same objects shown in the pager.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Only two pages exist, so every position other than 0 is labeled as cloud
                // storage.
                return position == 0 ? "sd卡" : "云存储";
            }
        });
        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        this.getMenuInflater().inflate(R.menu.second_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Both branches act first and then still fall through to the default handling.
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.menuSelectDate) {
            DatePickerDialogFragment.show(this, this::onDateRangeSelected);
        }

        return super.onOptionsItemSelected(item);
    }

    private void onDateRangeSelected(Calendar start, Calendar end) {
        // Routes by the visible page: page 0 filters the SD-card list by the range, and any other
        // page sets the range on the cloud fragment.
        int currentItem = viewPager.getCurrentItem();
        if (currentItem == 0) {
            sdCardFragment.filterVideosByDate(start, end);
        } else {
            LogUtil.debug(simpleName, "show:" + cloudFragment);
            cloudFragment.setDateRange(start, end);
        }
    }
}
