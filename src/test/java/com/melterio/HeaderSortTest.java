/*
 * Clicks the header of the name column of My Library three times and checks the row order after
 * each click: ascending, then descending, then the order the table had before the first click.
 */
package com.melterio;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Clicking a column header sorts a folder's rows, then reverses them, then unsorts them.
 */
public class HeaderSortTest {

	private static final int NAME = 3;

	@Test
	public void headerClicksSortAscendingDescendingThenNot() throws Exception {
		WindowFixture fixture = new WindowFixture();
		LibraryFolder myLibrary = fixture.select(0);
		// Kept so the third click can be checked against the order the rows had before any
		// sorting.
		String unsorted = WindowFixture.column(myLibrary, NAME);

		WindowFixture.clickHeader(myLibrary.getTable(), NAME);
		assertEquals("Encore,Opening,Second Song", WindowFixture.column(myLibrary, NAME));
		WindowFixture.clickHeader(myLibrary.getTable(), NAME);
		assertEquals("Second Song,Opening,Encore", WindowFixture.column(myLibrary, NAME));
		WindowFixture.clickHeader(myLibrary.getTable(), NAME);
		assertEquals(unsorted, WindowFixture.column(myLibrary, NAME));
	}
}
