/*
 * Checks what a plain launch shows: the table page's markup, its 20-column grid, and the lists
 * that are refilled after the activity is recreated.
 */
package com.brileza.periodictable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.util.List;

public class AppStartTest extends AppTest {

    @Test
    public void launchedTableHoldsEveryElementOnceAndTheLegend() {
        launch();
        String table = page(R.id.eletable);
        for (int num = 1; num <= 118; num++) {
            // split with limit -1 keeps trailing empty parts, so the part count minus one counts
            // the calls exactly; each element must be clickable once.
            assertEquals("element " + num, 1, table.split("JSInterface.elementDetails\\(\"" + num + "\"\\)", -1).length - 1);
        }
        assertTrue(table.contains(">Fe</span>") && table.contains(">Iron</span>"));
        // Legend cells use single-quoted ids, 201 to 216.
        for (int id = 201; id <= 216; id++) {
            assertTrue("legend " + id, table.contains("JSInterface.elementDetails('" + id + "')"));
        }
        assertTrue(table.contains("Alkali metal") && table.contains("Synthetic"));
        assertEquals("Periodic Table", text(R.id.action_bar_title));
    }

    @Test
    public void gridRowsHoldTwentyColumns() {
        launch();
        // The 10x3 placeholder is one cell in row 1 and covers 10 columns of rows 1-3.
        String[] rows = page(R.id.eletable).split("<tbody><tr>")[1].split("</tr><tr>");
        for (int row = 0; row < 11; row++) {
            String cells = rows[row].split("</?tr>")[0];
            // Counts opening td tags; the additions make up for columns held by the placeholder, 9
            // in its own row and 10 in each row below.
            int columns = cells.split("<td", -1).length - 1 + (row == 1 ? 9 : row <= 3 && row > 0 ? 10 : 0);
            assertEquals("row " + row, 20, columns);
        }
    }

    @Test
    public void restoredActivityRefillsTheElementFilterAndShareLists() {
        launch();
        controller.recreate();
        activity = controller.get();
        int[] lists = {R.id.atoms_list, R.id.filter_list, R.id.share_list};
        List<?>[] rows = {MainHelper.atomIndexlist, MainHelper.filterIndexlist, MainHelper.shareIndexlist};
        for (int i = 0; i < lists.length; i++) {
            RecyclerView.Adapter<?> adapter = ((RecyclerView) activity.findViewById(lists[i])).getAdapter();
            // Each recreated list must hold as many rows as the static list behind it; a missing
            // adapter counts as 0, so the assert fails with its message instead of crashing.
            assertEquals("list " + i, rows[i].size(), adapter == null ? 0 : adapter.getItemCount());
        }
    }
}
