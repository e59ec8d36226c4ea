/*
 * Guards the resource ids the code holds as plain int constants: each one must resolve in the
 * app's resources to the named type and entry. A stale id, or one that points at a resource of
 * another type, fails this comparison instead of failing later on a screen.
 */
package app.res;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ids the code keeps as numbers name the app's own resources of the type each use needs. */
@RunWith(RobolectricTestRunner.class)
public class ResourcePinsTest {

    /**
     * Builds "type/entry", such as "color/divider_color", from the id and compares it with the
     * expected name.
     */
    private static void pinned(String expected, int id) {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals(expected, res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id));
    }

    @Test
    public void numericIdsNameTheirResources() {
        pinned("color/divider_color", ColorIds.dividerColor);
        pinned("color/refresh_color", ColorIds.refreshColor);
        pinned("dimen/divider_size", DimenIds.dividerSize);
        pinned("layout/paging_layout", LayoutIds.pagingLayout);
        pinned("layout/loading_layout", LayoutIds.loadingLayout);
        pinned("layout/plain_item_layout", LayoutIds.plainItemLayout);
        pinned("string/empty_text", StringIds.emptyText);
        // Two id classes name the same dimension, and both are checked.
        pinned("dimen/list_item_spacing", com.welsania.pglive.DimensResIds.listItemSpacing);
        pinned("dimen/list_item_spacing", com.syneno.p2p.DimenIds.listItemSpacing);
        pinned("menu/family_menu", com.welsania.pglive.MenuResIds.familyMenuRes);
        pinned("menu/p2p_video_file_list", com.syneno.p2p.MenuIds.videoFileList);
        pinned("string/p2p_storage_prefix", com.syneno.p2p.StringIds.storagePrefix);
        pinned("xml/p2p_general_preferences", com.syneno.p2p.XmlIds.generalPreferences);
        pinned("style/P2PDateDialog", com.syneno.p2p.ThemeIds.dateDialog);
    }
}
