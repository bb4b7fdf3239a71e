package com.cyvevik.uml2hdl.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import org.junit.Test;

import stubs.server.LicenseServerStandIn;

/**
 * The trial on a first run, in the private system-preferences root the build gives the tests
 * (java.util.prefs.systemRoot), and the answers of installLicense. The stand-in licence server is started here on the port of LICENSE_SERVER, so
 * nothing else may listen there.
 */
public class U2HLicenseTest {

	private static final ResourceBundle bundle = ResourceBundle.getBundle("com/cyvevik/uml2hdl/license/license");

	@Test
	public void theFirstRunInstallsAThirtyDayTrial() throws Exception {
		// a first run: no licence node yet (an editor started by another test may have made one)
		if (Preferences.systemRoot().nodeExists("com/cyvevik/uml2hdl")) {
			// Removing the node makes installFreeTrialPeriod see a first run, whatever earlier
			// tests stored.
			Preferences.systemRoot().node("com/cyvevik/uml2hdl").removeNode();
		}

		int daysLeft = (Integer) call(new U2HLicense(), "installFreeTrialPeriod");

		// The test accepts 30 or 31, so it passes whichever way the current part-day is counted.
		assertTrue("days left: " + daysLeft, daysLeft == 30 || daysLeft == 31);
		assertTrue(new File(System.getProperty("java.util.prefs.systemRoot"), ".systemPrefs/com/cyvevik/uml2hdl/prefs.xml").isFile());
		String stored = Preferences.systemRoot().node("com/cyvevik/uml2hdl").get("licenseKey", "");
		// The stored key must not hold the licence name as plain text.
		assertFalse(stored, stored.contains(bundle.getString("licenseName")));
		// the next start reads it back as a trial
		assertTrue((Boolean) call(new U2HLicense(), "isTrialLicense"));
	}

	@Test
	public void theLicenseServerRefusesTheCode() throws Exception {
		HttpServer server = LicenseServerStandIn.start(new URL(bundle.getString("LICENSE_SERVER")).getPort());
		try {
			// A refusal from the server gives -666, unlike the -1 of an unanswered request.
			assertEquals(-666, new U2HLicense().installLicense("ABCD-1234"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void anEmptyCodeIsNotSent() {
		// An empty code gives -3 with no request made, so no server is needed here.
		assertEquals(-3, new U2HLicense().installLicense(""));
	}

	@Test
	public void withNoLicenseServerNothingIsInstalled() {
		// This relies on nothing listening on the LICENSE_SERVER port.
		assertEquals(-1, new U2HLicense().installLicense("ABCD-1234"));
	}

	private static Object call(U2HLicense license, String method) throws Exception {
		// getDeclaredMethod finds only methods declared in U2HLicense itself, private ones
		// included.
		Method m = U2HLicense.class.getDeclaredMethod(method);
		m.setAccessible(true);
		return m.invoke(license);
	}
}
