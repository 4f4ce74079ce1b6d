/*
 * Adds three log entries on the event thread, two sent and one error, and reads the name column
 * under the Sent and Error tabs. It then clears the first row under the All tab and resets the
 * whole log, checking the rows left and the status message after each step.
 */
package com.melterio;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.Callable;

import org.junit.Test;

/**
 * The Log folder: its Sent, Received and Error tabs, Clear and Reset.
 */
public class LogFolderTest {

	/**
	 * Builds an entry with the given type and name, always from the local address.
	 */
	private static LogBean entry(String type, String name) {
		LogBean bean = new LogBean();
		bean.setType(type);
		bean.setName(name);
		bean.setLocation("127.0.0.1");
		return bean;
	}

	@Test
	public void entriesByTypeAreClearedAndReset() throws Exception {
		final WindowFixture fixture = new WindowFixture();
		final LibraryFolder log = fixture.select(2);
		WindowFixture.onEdt(new Callable<Object>() {
			public Object call() {
				fixture.logLibrary.addBean(entry(LogBean.SENT, "one"));
				fixture.logLibrary.addBean(entry(LogBean.ERROR, "two"));
				fixture.logLibrary.addBean(entry(LogBean.SENT, "three"));
				// The tabs run All, Sent, Received, Error, so tab 1 is Sent and tab 3 is Error.
				log.tabbedPane.setSelectedIndex(1);
				return null;
			}
		});
		assertEquals("one,three", WindowFixture.column(log, 2));
		WindowFixture.onEdt(new Callable<Object>() {
			public Object call() {
				log.tabbedPane.setSelectedIndex(3);
				return null;
			}
		});
		assertEquals("two", WindowFixture.column(log, 2));

		WindowFixture.onEdt(new Callable<Object>() {
			public Object call() {
				log.tabbedPane.setSelectedIndex(0);
				log.getTable().setRowSelectionInterval(0, 0);
				// Menu index 2 clears the selected entry, one, leaving two entries.
				log.getMenuActions()[2].actionPerformed(null);
				return null;
			}
		});
		assertEquals("two,three", WindowFixture.column(log, 2));
		assertEquals("2 log entries", fixture.window.getSelectedFolder().getStatusMessage());

		WindowFixture.onEdt(new Callable<Object>() {
			public Object call() {
				// Index 3 resets the log, emptying the log library and its table.
				log.getMenuActions()[3].actionPerformed(null);
				return null;
			}
		});
		assertEquals(0, fixture.logLibrary.getCount());
		assertEquals("", WindowFixture.column(log, 2));
	}
}
