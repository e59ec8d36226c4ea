/*
 * Opens playback for one camera, switches the pager to the cloud tab and checks its list. It then
 * applies the date picker's default range and checks that only today's record remains, and finally
 * checks that a reply which is not a list fails a refresh. With three records the list has five
 * rows, a header and footer around them; after filtering it has three.
 */
package com.welsania.pglive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Job 15: the cloud tab pages the device's records and the date range narrows it.
 */
public class PlayBackTest extends ScreensTestBase {

    @Test
    public void cloudRecordsFilteredByDateRange() throws Exception {
        addDevice("CAM0001", PHONE);
        // E1 is stamped one second into today, so a range from today to today keeps it while E2
        // and E3 fall outside.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        addEvent("E1", "CAM0001", today + " 00:00:01", null);
        addEvent("E2", "CAM0001", "2025-06-01 12:00:00", null);
        addEvent("E3", "CAM0001", "2025-01-01 12:00:00", null);
        Intent intent = new Intent(app, PlayBackActivity.class).putExtra("deviceId", "CAM0001");
        PlayBackActivity playBack = Robolectric.buildActivity(PlayBackActivity.class, intent).setup().get();
        ((ViewPager) playBack.findViewById(R.id.pagerView)).setCurrentItem(1);
        waitFor(() -> list(playBack) != null && rows(playBack) == 5);

        // The picker opens on today for both ends.
        shadowOf(playBack).clickMenuItem(R.id.menuSelectDate);
        // The picker is a fragment tagged "tag". Its confirm button lives in the library's own
        // layout, so its id comes from that package's R.
        waitFor(() -> playBack.getSupportFragmentManager().findFragmentByTag("tag") != null);
        playBack.getSupportFragmentManager().findFragmentByTag("tag").getView()
                .findViewById(com.syneno.p2p.R.id.btnConfirm).performClick();
        waitFor(() -> rows(playBack) == 3);
        list(playBack).scrollToPosition(1);
        waitFor(() -> list(playBack).findViewHolderForAdapterPosition(1) != null);
        assertEquals("TE1", ((TextView) list(playBack).findViewHolderForAdapterPosition(1)
                .itemView.findViewById(R.id.titleText)).getText().toString());

        // A reply that is not the list fails the request.
        answerEverythingWith(200, "<html>");
        refreshAndSeeItFail((CloudRecordFragment) playBack.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CloudRecordFragment).findFirst().get());
    }
}
