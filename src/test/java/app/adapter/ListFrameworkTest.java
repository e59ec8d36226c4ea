/*
 * Checks the shape of the paging adapter's list: a null header entry first and a null footer entry
 * last, with pages replacing or appending the rows in between.
 */
package app.adapter;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;


@RunWith(RobolectricTestRunner.class)
public class ListFrameworkTest {

    /** The smallest concrete paging adapter: plain rows showing their string. */
    static class Rows extends PlainPagingAdapter<String> {
        Rows() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public RecyclerView.ViewHolder createItemHolder(ViewGroup parent) {
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) { };
        }

        @Override
        public void bindItem(RecyclerView.ViewHolder holder, int position, String object) {
            ((TextView) holder.itemView).setText(object);
        }

        @Override
        public void onItemClick(int position, String object) {
        }
    }

    @Test
    public void pagesKeepHeaderFirstAndFooterLast() {
        Rows rows = new Rows();
        // Page 0 starts the list over, so getItems is [null, a, b, null]; the view type is 0 for
        // the header, 1 for the footer and 2 for a row.
        rows.addPage(0, Arrays.asList("a", "b"));
        assertEquals(Arrays.asList(null, "a", "b", null), rows.getItems());
        assertEquals(0, rows.getItemViewType(0));
        assertEquals(1, rows.getItemViewType(3));
        assertEquals(2, rows.getItemViewType(1));

        // A later page is appended just before the footer.
        rows.addPage(1, Collections.singletonList("c"));
        assertEquals(Arrays.asList(null, "a", "b", "c", null), rows.getItems());

        // Page 0 again drops every earlier row and leaves [null, d, null]; row positions count
        // from 1, past the header.
        rows.addPage(0, Collections.singletonList("d"));
        assertEquals(Arrays.asList(null, "d", null), rows.getItems());
        assertEquals("d", rows.getItem(1));

        // Positions outside the list, past the end or negative, leave it unchanged at three
        // entries.
        rows.removeItem(7);
        rows.removeItem(-1);
        assertEquals(3, rows.getItemCount());

        // setItems rebuilds the list with the same header and footer that a first page gets.
        rows.setItems(Arrays.asList("e", "f"));
        assertEquals(Arrays.asList(null, "e", "f", null), rows.getItems());
    }
}
