/*
 * Starts a local discovery service once for the class on a free port and points the JVM's HTTP
 * proxy at it. Each test then checks what that service recorded, by polling or by reading it
 * directly. The service is shared by both tests and stopped after them.
 */
package com.melterio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import discovery.MelteRioServiceStandIn;

/**
 * Sharing registers My Library with the discovery service, and a logged failure is uploaded.
 */
public class DiscoveryServiceTest {

	private static MelteRioServiceStandIn service;

	/**
	 * Returns a port that was free when checked; the socket is closed before the caller uses the
	 * port.
	 */
	private static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	@BeforeClass
	public static void startService() throws Exception {
		int port = freePort();
		service = MelteRioServiceStandIn.start(port);
		// HTTP clients that honour these standard proxy properties send their requests to the
		// local service, whatever host the endpoint names.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(port));
	}

	@AfterClass
	public static void stopService() {
		service.stop();
	}

	/**
	 * Polls every 50 ms, up to 200 times (about 10 seconds), and returns quietly on timeout so the
	 * assertion that follows reports the failure.
	 */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200 && !condition.call(); i++)
			Thread.sleep(50);
	}

	@Test
	public void sharingRegistersAndStoppingUnregisters() throws Exception {
		final WindowFixture fixture = new WindowFixture();
		int port = freePort();
		Settings.getSettings().setPort(port);
		Settings.getSettings().setAllowDiscovery(true);
		Settings.getSettings().setHostnames(new String[] { "desk", "lab" });

		WindowFixture.onEdt(new Callable<Object>() {
			public Object call() {
				fixture.window.connect();
				return null;
			}
		});
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return service.clients().size() == 1;
			}
		});
		assertEquals(1, service.clients().size());
		// Each recorded entry is an array: address at 0, port at 1, and at 3 the host names, each
		// followed by a colon.
		String[] client = service.clients().values().iterator().next();
		assertEquals(InetAddress.getLocalHost().getHostAddress(), client[0]);
		assertEquals(Integer.toString(port), client[1]);
		assertEquals("desk:lab:", client[3]);

		// A second connect stops sharing, which unregisters the client.
		WindowFixture.onEdt(new Callable<Object>() {
			public Object call() {
				fixture.window.connect();
				return null;
			}
		});
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return service.clients().isEmpty();
			}
		});
		assertTrue(service.clients().isEmpty());
	}

	@Test
	public void aLoggedFailureIsUploadedWithTheNumberTheServiceGave() throws Exception {
		TestHome.create();
		Utils.logSevereException(new Exception("disk on fire"));

		// closeLogger returns the number the service gave the upload. It must equal the count of
		// logs received, and the log at that 1-based position holds the message.
		int number = Utils.closeLogger();

		assertEquals(service.logs().size(), number);
		assertTrue(service.logs().get(number - 1).contains("disk on fire"));
	}
}
