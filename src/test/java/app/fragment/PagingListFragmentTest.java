/*
 * Checks that a paging list fragment asks for the next page when scrolled near its end, and does
 * not ask again while that page is loading. A test subclass records each requested page number and
 * never delivers one, so the second request stays pending. start attaches the fragment to a real
 * activity and fills the first page; scrollToEnd forces a layout and lets the main looper run.
 */
package app.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.adapter.BaseListAdapter;
import app.adapter.PlainPagingAdapter;

@RunWith(RobolectricTestRunner.class)
public class PagingListFragmentTest {

    /** The smallest concrete paging list: tall text rows, pages of 10 from page 1. */
    public static class Rows extends PagingListFragment {
        /**
         * Pages passed to loadPage, in call order; the test expects [2] after both scrolls.
         */
        final List<Integer> requested = new ArrayList<>();

        @Override
        protected int getPageSize() {
            return 10;
        }

        @Override
        protected int getFirstPage() {
            return 1;
        }

        @Override
        public void loadPage(int page, int pageSize) {
            requested.add(page);
        }

        @Override
        public int getEmptyImageResId() {
            return 0;
        }

        @Override
        public String getEmptyText() {
            return "";
        }

        @Override
        public BaseListAdapter createAdapter() {
            return new PlainPagingAdapter<String>(getContext()) {
                @Override
                public RecyclerView.ViewHolder createItemHolder(ViewGroup parent) {
                    TextView view = new TextView(parent.getContext());
                    // Rows 200 px tall make ten rows taller than the 800 px list, so the list
                    // really scrolls and only its end is in view.
                    view.setHeight(200);
                    return new RecyclerView.ViewHolder(view) { };
                }

                @Override
                public void bindItem(RecyclerView.ViewHolder holder, int position, String object) {
                    ((TextView) holder.itemView).setText(object);
                }

                @Override
                public void onItemClick(int position, String object) {
                }
            };
        }
    }

    private Rows start() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Rows rows = new Rows();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, rows).commitNow();
        List<String> page = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            page.add("row " + i);
        }
        // Page index 0 starts the adapter's list, giving ten rows between the header and the
        // footer.
        rows.getPagingAdapter().addPage(0, page);
        shadowOf(Looper.getMainLooper()).idle();
        return rows;
    }

    private void scrollToEnd(Rows rows) {
        RecyclerView list = rows.getRecyclerView();
        list.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        // The list has no size under the test runner until it is measured and laid out; the layout
        // gives it 480x800.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // scrollToPosition takes effect at the next layout; scrollBy then moves the list, which
        // calls its scroll listeners.
        list.scrollBy(0, 10);
        // Two seconds of main-looper time let posted work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void scrollingNearTheEndLoadsTheNextPageOnce() {
        Rows rows = start();
        scrollToEnd(rows);
        // The first page is 1 here, so the next page asked for is 2.
        assertEquals(List.of(2), rows.requested);

        // Still loading: more scrolling asks for nothing until the page arrives.
        scrollToEnd(rows);
        assertEquals(List.of(2), rows.requested);
    }
}
