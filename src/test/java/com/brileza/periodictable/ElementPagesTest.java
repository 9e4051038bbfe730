/*
 * Checks element and legend pages opened from the table, the element list and the filter list. It
 * also covers the previous and next buttons and how back steps out. launchLicensed is used
 * wherever a page needs the element JSON.
 */
package com.brileza.periodictable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ElementPagesTest extends AppTest {

    @Test
    public void tapOnElementShowsItsDetailsPage() throws Exception {
        launchLicensed();
        // Iron's image is image4 because its ELEMENTS entry ends in 4.
        tapInTable("26");
        String page = page(R.id.detailstable);
        assertTrue(page.contains("<strong>General properties</strong>") && page.contains("<strong>Atomic properties</strong>"));
        assertTrue(page.contains("<strong>Electron configuration</strong>") && page.contains("[Ar] 3d6 4s2"));
        assertTrue(page.contains("<img src='image4.png'>"));
        assertEquals("26 - Iron (Fe)", text(R.id.action_bar_title));
        assertTrue(shown(R.id.detailstable));
        assertFalse(shown(R.id.eletable));
    }

    @Test
    public void previousAndNextButtonsOpenTheNeighbours() throws Exception {
        launchLicensed();
        tapInTable("26");
        // Neighbour buttons show the number and name, with an arrow character on the outer side.
        assertEquals("\u276E  25 - Manganese", text(R.id.prev_element));
        assertEquals("27 - Cobalt  \u276F", text(R.id.next_element));
        click(R.id.next_element);
        assertEquals("27 - Cobalt (Co)", text(R.id.action_bar_title));
        click(R.id.prev_element);
        click(R.id.prev_element);
        assertEquals("25 - Manganese (Mn)", text(R.id.action_bar_title));

        // The ends have one neighbour only: element 1 hides previous, and 118 hides next.
        tapInTable("1");
        assertFalse(shown(R.id.prev_element));
        assertEquals("2 - Helium  \u276F", text(R.id.next_element));
        tapInTable("118");
        assertTrue(shown(R.id.prev_element));
        assertFalse(shown(R.id.next_element));
        click(R.id.prev_element);
        assertEquals("117 - Tennessine (Ts)", text(R.id.action_bar_title));
    }

    @Test
    public void legendCellsShowTheirTextWithoutTheJson() {
        // A plain launch leaves jObject null, yet legend pages still show, since their text comes
        // from legendList.
        launch();
        // A legend id is 201 plus its list index, so 205 is index 4.
        tapInTable("205");
        assertTrue(page(R.id.detailstable).contains("Group 1 metals"));
        assertEquals("Alkali metal", text(R.id.action_bar_title));
        tapInTable("204");
        assertEquals("Unknown chemical properties", text(R.id.action_bar_title));
        tapInTable("216");
        assertTrue(page(R.id.detailstable).contains("made only in reactors"));
        assertEquals("Synthetic", text(R.id.action_bar_title));
    }

    @Test
    public void elementDetailsIgnoresIdsOutsideElementsAndLegends() throws Exception {
        launchLicensed();
        // Empty, non-numeric, zero, 119, the padding num "200" and ids past the legends all leave
        // the details page unloaded.
        for (String id : new String[] {"", "abc", "0", "119", "200", "250", "-5"}) {
            tapInTable(id);
        }
        assertNull(page(R.id.detailstable));
        assertTrue(shown(R.id.eletable));
    }

    @Test
    public void menuButtonOpensTheElementList() throws Exception {
        launchLicensed();
        // Opening the share panel first shows that the menu panel replaces it.
        click(R.id.share_button);
        click(R.id.menu_button);
        assertTrue(shown(R.id.content_atom_list));
        assertFalse(shown(R.id.share_content_list));
        // Row 7 is element 8, since the list runs in atomic-number order from index 0.
        clickRow(R.id.atoms_list, 7);
        assertFalse(shown(R.id.content_atom_list));
        assertEquals("8 - Oxygen (O)", text(R.id.action_bar_title));
        assertTrue(page(R.id.detailstable).contains("[He] 2s2 2p4"));
    }

    @Test
    public void menuAndFilterButtonsStayInertBehindTheLicenceCheck() {
        // Without launchLicensed the panels stay closed and nothing reads the JSON.
        launch();
        click(R.id.menu_button);
        click(R.id.filter_button);
        assertFalse(shown(R.id.content_atom_list));
        assertFalse(shown(R.id.filter_content_list));
        assertNull(MainHelper.jObject);
    }

    @Test
    public void imageFilterShowsEveryElementWithItsImage() throws Exception {
        launchLicensed();
        click(R.id.filter_button);
        assertTrue(shown(R.id.filter_content_list));
        clickRow(R.id.filter_list, 0);
        String page = page(R.id.detailstable);
        // Exactly 118 images: one per element and none for padding rows.
        assertEquals(118, page.split("<img src='image", -1).length - 1);
        assertTrue(page.contains("<strong>Iron</strong>, <sub>26</sub>Fe"));
        assertEquals("Element images", text(R.id.action_bar_title).trim());
    }

    @Test
    public void propertyFilterMatchesKeyPrefixAndMarksMissingValues() throws Exception {
        launchLicensed();
        click(R.id.filter_button);
        clickRow(R.id.filter_list, 6);
        String page = page(R.id.detailstable);
        assertEquals("Electronegativity", text(R.id.action_bar_title).trim());
        // The key "Electronegativity" matches the prop "Electronegativity (Pauling scale)".
        assertTrue(page.contains("<strong>Fluorine</strong></td><td style=\"text-align: left;\" width=\"50%\">3.98</td></tr>"));
        // An element without the property still gets a row, with -N.A- in place of a value.
        assertTrue(page.contains("<strong>Helium</strong></td><td style=\"text-align: left;\" width=\"50%\">-N.A-</td></tr>"));
        // One row per element, 118 in all.
        assertEquals(118, page.split("<tr><td width=\"10%\">", -1).length - 1);
    }

    @Test
    public void backClosesPanelThenPageThenFinishes() throws Exception {
        launchLicensed();
        tapInTable("26");
        click(R.id.filter_button);
        // The first back only closes the open filter panel; the details page stays.
        activity.onBackPressed();
        assertFalse(shown(R.id.filter_content_list));
        assertFalse(shown(R.id.eletable));
        // The second back returns to the table and resets the title.
        activity.onBackPressed();
        assertTrue(shown(R.id.eletable));
        assertFalse(shown(R.id.detailstable) || shown(R.id.prev_element) || shown(R.id.next_element));
        assertEquals("Periodic Table", text(R.id.action_bar_title));
        assertFalse(activity.isFinishing());
        // From the table, back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
