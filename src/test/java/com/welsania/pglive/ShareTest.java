/*
 * Tests sharing a device. ShareByDeviceActivity lists the device's shares, and its row 0 starts
 * FamilySelectActivity for a result. The ids checked there come back under "data" with result code
 * 110, and the screen turns them into new shares. A share's detail screen deletes that share. Each
 * started screen is built from its captured intent, and its result is handed back with
 * deliverResult. A second test checks that the select screen leaves out the ids passed in "data",
 * and shows an empty text once every member is left out.
 */
package com.welsania.pglive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.stream.Collectors;

import server.AccountServer;

/**
 * Job 8: inviting family members through the select screen adds shares, and a share's detail
 * deletes it; then the select screen's rules.
 */
public class ShareTest extends ScreensTestBase {

    /**
     * One device owned by PHONE, with a single share S1 to the given account.
     */
    private void addDeviceSharedTo(String account) {
        addDevice("CAM0001", PHONE);
        AccountServer.Share share = new AccountServer.Share();
        share.shareId = "S1";
        share.deviceId = "CAM0001";
        share.owner = PHONE;
        share.account = account;
        server.data.shares.add(share);
    }

    private FamilySelectActivity openSelect(String... invited) {
        Intent intent = new Intent(app, FamilySelectActivity.class).putExtra("data", invited);
        return Robolectric.buildActivity(FamilySelectActivity.class, intent).setup().get();
    }

    /**
     * Fails unless the confirm menu item set result code 110; returns the id array from the result
     * intent.
     */
    private String[] confirm(FamilySelectActivity select) {
        shadowOf(select).clickMenuItem(R.id.confirm);
        assertEquals(110, shadowOf(select).getResultCode());
        return shadowOf(select).getResultIntent().getStringArrayExtra("data");
    }

    @Test
    public void inviteAddsSharesAndDetailDeletesOne() throws Exception {
        addMember("13900000002", "N13900000002");
        addMember("13900000003", "N13900000003");
        addDeviceSharedTo("13900000002");
        Intent intent = new Intent(app, ShareByDeviceActivity.class).putExtra("deviceId", "CAM0001");
        ShareByDeviceActivity shares = Robolectric.buildActivity(ShareByDeviceActivity.class, intent).setup().get();
        // One row per share plus row 0, which opens the select screen: one share gives 2 rows, and
        // 3 after one more share is added.
        waitFor(() -> rows(shares) == 2);

        clickRow(shares, 0);
        FamilySelectActivity select = startedForResult(shares, FamilySelectActivity.class);
        // Two rows: the header and 13900000003, the one member not already shared to. Checking row
        // 1 therefore returns just that id.
        waitFor(() -> rows(select) == 2);
        ((CheckBox) list(select).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.checkBox)).setChecked(true);
        assertArrayEquals(new String[]{"13900000003"}, confirm(select));
        deliverResult(shares, select);
        waitFor(() -> rows(shares) == 3);
        // The server now holds the original share plus the new one.
        assertEquals(2, server.data.shares.size());

        // Row 1 is a share, so clicking it opens its detail screen rather than the select screen.
        clickRow(shares, 1);
        ShareByDeviceDetailActivity detail = startedForResult(shares, ShareByDeviceDetailActivity.class);
        assertEquals("Door", ((TextView) detail.findViewById(R.id.detailTitle)).getText().toString());
        detail.findViewById(R.id.detailDelete).performClick();
        // Deleting finishes the detail screen once the server has answered.
        waitFor(detail::isFinishing);
        deliverResult(shares, detail);
        waitFor(() -> rows(shares) == 2);
        assertEquals(1, server.data.shares.size());
    }

    @Test
    public void selectLeavesOutInvitedMembersAndReturnsCheckedIds() throws Exception {
        for (String id : new String[]{"1", "2", "3", "4"}) {
            addMember(id, "N" + id);
        }
        FamilySelectActivity select = openSelect("2");
        // Members 1 to 4 with "2" left out give the header plus 3 rows.
        waitFor(() -> rows(select) == 4);
        assertEquals("1", ((TextView) list(select).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.idText)).getText());
        // Rows 1..3 show members 1, 3, 4; the ids come back in row order, the header not counted.
        for (int position : new int[]{3, 1}) {
            ((CheckBox) list(select).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.checkBox)).setChecked(true);
        }
        assertArrayEquals(new String[]{"1", "4"}, confirm(select));

        FamilySelectActivity none = openSelect("1", "2", "3", "4");
        // The row count would already be 1 before the load, so the test instead waits for the
        // second family/list request (the first came from the earlier screen). It then idles so
        // that the reply is handled.
        waitFor(() -> server.log.stream().filter(l -> l.contains("family/list")).count() == 2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Only the header row remains once all four members are left out.
        assertEquals(1, rows(none));
        assertEquals("已邀请全部成员，点击我新增家庭成员！",
                ((TextView) none.findViewById(R.id.emptyTextView)).getText().toString());
    }
}
