/*
 * Builds single-user license content for a holder, issued now and valid for seven days.
 */
package com.cyvevik.uml2hdl.license.factory;

import de.schlichtherle.license.LicenseContent;

import java.util.Calendar;

import javax.security.auth.x500.X500Principal;

public class UML2HDLLicenseContent {
	public static LicenseContent getLicenseContent(String holder) {
		final LicenseContent lc = new LicenseContent();
		// The holder becomes the common name of an X.500 name.
		lc.setHolder(new X500Principal("CN=" + holder));
		lc.setIssuer(new X500Principal(
				"CN=Jane Example, L=NONE, ST=NY, O=ExampleCorp, OU=UML2HDL, C=USA"));
		lc.setConsumerAmount(1);
		lc.setConsumerType("User");
		lc.setInfo("Limit the number of users of app that can be installed");
		Calendar cal = Calendar.getInstance();
		lc.setIssued(cal.getTime());
		// Lenient Calendar rolls past year end: day 362 plus 7 becomes day 4 of the next non-leap
		// year.
		cal.set(Calendar.DAY_OF_YEAR, cal.get(Calendar.DAY_OF_YEAR) + 7);
		lc.setNotAfter(cal.getTime());
		lc.setSubject(UML2HDLFactoryLicenseParam.appName);
		return lc;
	}

}
