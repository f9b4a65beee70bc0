/*
 * Checks that PlanAdapter and QuoteAdapter fill item_note rows from their records. Each adapter
 * gets two records. The rows helper draws row 1 into a new view, then draws row 0 into that same
 * view. It asserts that the view is reused and returns both rows' title, like and time texts
 * joined.
 */
package com.brivovan.ngu;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brivovan.ngu.adapter.PlanAdapter;
import com.brivovan.ngu.adapter.QuoteAdapter;
import com.brivovan.ngu.data.PlanData;
import com.brivovan.ngu.data.QuoteData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest extends ScreensSupport {

    /** Row 1's title, like and time texts, then row 0's drawn into the same recycled row. */
    private static String rows(ArrayAdapter<?> adapter, ListView parent) {
        // Both lists hold exactly two records, so rows 0 and 1 are the only rows.
        assertEquals(2, adapter.getCount());
        View row = adapter.getView(1, null, parent);
        String texts = texts(row) + ",";
        // assertSame proves getView fills the given convertView instead of inflating a new one.
        assertSame(row, adapter.getView(0, row, parent));
        return texts + texts(row);
    }

    private static String texts(View row) {
        return ((TextView) row.findViewById(R.id.txtTitle)).getText() + "|"
                + ((TextView) row.findViewById(R.id.txtLike)).getText() + "|"
                + ((TextView) row.findViewById(R.id.txtTime)).getText();
    }

    @Test
    public void planAndQuoteAdaptersRenderTheirRecords() throws Exception {
        open(R.id.nav_recordings);
        ListView parent = new ListView(d);
        ArrayList<PlanData> plans = new ArrayList<>();
        ArrayList<QuoteData> quotes = new ArrayList<>();
        for (String s : new String[]{"A", "B"}) {
            PlanData plan = new PlanData();
            plan.setName("Plan " + s);
            // The size is read before add, so A gets "2024-01-00" and "00:30" and B gets
            // "2024-01-01" and "01:30".
            plan.setDate("2024-01-0" + plans.size());
            plan.setTime("0" + plans.size() + ":30");
            plans.add(plan);
            QuoteData quote = new QuoteData();
            quote.setNote("Quote " + s);
            quote.setDate("2023-05-0" + quotes.size());
            // Quote times follow the same rule: A gets "10:00" and B gets "11:00".
            quote.setTime("1" + quotes.size() + ":00");
            quotes.add(quote);
        }
        // Row 1 (B) comes first, and the date lands in txtLike while the time lands in txtTime.
        assertEquals("Plan B|2024-01-01|01:30,Plan A|2024-01-00|00:30",
                rows(new PlanAdapter(d, R.layout.item_note, plans), parent));
        assertEquals("Quote B|2023-05-01|11:00,Quote A|2023-05-00|10:00",
                rows(new QuoteAdapter(d, R.layout.item_note, quotes), parent));
    }
}
