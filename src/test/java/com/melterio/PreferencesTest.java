/*
 * Fills a preferences dialog, built on the event thread, with values that Settings refuses, and
 * checks the message dialog each refusal shows. It then applies accepted values and reloads
 * Settings as a new start would, checking that they were stored.
 */
package com.melterio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import javax.swing.JTabbedPane;

import org.junit.Test;

/**
 * The preferences refuse what Settings refuses and keep what they accept across a restart.
 */
public class PreferencesTest {

	@Test
	public void refusedValuesAreReportedAndAcceptedOnesKept() throws Exception {
		final WindowFixture fixture = new WindowFixture();
		final PreferencesDialog dialog = WindowFixture.onEdt(new Callable<PreferencesDialog>() {
			public PreferencesDialog call() {
				PreferencesDialog dialog = new PreferencesDialog(fixture.window);
				dialog.portField.setText("80");
				dialog.hostnameField.setText("desk.lan");
				return dialog;
			}
		});
		// Port 80 is refused when the dialog is applied.
		assertEquals(Utils.getResourceString("PREFERENCES_ERROR_PORT"), WindowFixture.messageOf(new Callable<Object>() {
			public Object call() {
				return dialog.apply();
			}
		}));
		// desk.lan is refused as a hostname, while desk below is accepted with no dialog.
		assertEquals(Utils.getResourceString("ERROR_INVALID_HOSTNAME"), WindowFixture.messageOf(new Callable<Object>() {
			public Object call() {
				return dialog.addHostname();
			}
		}));
		assertNull(WindowFixture.messageOf(new Callable<Object>() {
			public Object call() {
				dialog.hostnameField.setText("desk");
				return dialog.addHostname();
			}
		}));
		// Adding desk a second time is refused as a duplicate.
		assertEquals(Utils.getResourceString("PREFERENCES_ERROR_DUPLICATE_HOSTNAME"), WindowFixture.messageOf(new Callable<Object>() {
			public Object call() {
				dialog.hostnameField.setText("desk");
				return dialog.addHostname();
			}
		}));
		// apply returns true once every value is accepted.
		assertTrue(WindowFixture.onEdt(new Callable<Boolean>() {
			public Boolean call() {
				dialog.portField.setText("40000");
				dialog.discoveryButton.setSelected(true);
				dialog.wrapBox.setSelected(true);
				dialog.deltaBox.setSelected(true);
				return dialog.apply();
			}
		}));
		// The wrap setting reaches the open window's tab pane at once.
		assertEquals(JTabbedPane.WRAP_TAB_LAYOUT, fixture.window.getFolders()[0].tabbedPane.getTabLayoutPolicy());

		// Dropping the loaded settings makes getSettings read back the stored values.
		TestHome.restartSettings();
		Settings settings = Settings.getSettings();
		assertEquals(40000, settings.getPort());
		assertArrayEquals(new String[] { "desk" }, settings.getHostnames());
		assertTrue(settings.allowDiscovery());
		// Selecting the discovery button turns on allowDiscovery only; allowAllDiscovery stays
		// false.
		assertFalse(settings.allowAllDiscovery());
		assertTrue(settings.isShowDelta());
		assertEquals(JTabbedPane.WRAP_TAB_LAYOUT, settings.getTabLayoutPolicy());
	}
}
