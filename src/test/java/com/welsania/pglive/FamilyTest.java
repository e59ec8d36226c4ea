/*
 * Drives the family screen through its add and detail screens, each started for a result, and
 * checks that handing a result back reloads the list from the test server. Row 0 opens the add
 * screen and members follow it, so one seeded member gives two rows. The private helper fills and
 * submits the add form; the test then adds a member, repeats the same add, and deletes one.
 */
package com.welsania.pglive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;

/**
 * Job 7: the family list reloads on the add and detail screens' results.
 */
public class FamilyTest extends ScreensTestBase {

    private void addMember(FamilyActivity family, String name, String phone) throws InterruptedException {
        clickRow(family, 0);
        FamilyAddActivity add = startedForResult(family, FamilyAddActivity.class);
        ((EditText) add.findViewById(R.id.familyAddName)).setText(name);
        ((EditText) add.findViewById(R.id.familyAddPhone)).setText(phone);
        add.findViewById(R.id.familyAddButton).performClick();
        // The result goes back only once the add screen is finishing, so the family screen gets
        // the result that screen set before it finished.
        waitFor(add::isFinishing);
        deliverResult(family, add);
    }

    @Test
    public void addAndRemoveMembersReloadTheList() throws Exception {
        addMember("13900000002", "Alice");
        FamilyActivity family = openFromDrawer(R.id.menuFamily, FamilyActivity.class);
        waitFor(() -> rows(family) == 2);

        addMember(family, "Bob", "13900000003");
        waitFor(() -> rows(family) == 3);

        // The server refuses a member twice: 418 and its message.
        addMember(family, "Bob", "13900000003");
        waitForDialog("已是家庭成员");

        // Row 1 is the seeded member whose id is 13900000002; deleting it takes the list back to
        // two rows.
        clickRow(family, 1);
        FamilyDetailActivity detail = startedForResult(family, FamilyDetailActivity.class);
        detail.findViewById(R.id.detailDelete).performClick();
        waitFor(detail::isFinishing);
        deliverResult(family, detail);
        waitFor(() -> rows(family) == 2);
        assertTrue(server.data.family.stream().noneMatch(m -> m.id.equals("13900000002")));
    }
}
