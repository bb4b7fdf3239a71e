/*
 * Checks that the licence content made for a holder names that holder as an X.500 principal, takes
 * its subject from the factory licence parameters and allows one consumer.
 */
package com.cyvevik.uml2hdl.license.factory;

import static org.junit.Assert.assertEquals;

import de.schlichtherle.license.LicenseContent;

import java.util.concurrent.TimeUnit;

import javax.security.auth.x500.X500Principal;

import org.junit.Test;

public class UML2HDLLicenseContentTest {

	@Test
	public void theContentIsForTheHolderWithTheSubjectOfTheLicenseParameters() {
		LicenseContent content = UML2HDLLicenseContent.getLicenseContent("Jane Doe");

		assertEquals(new X500Principal("CN=Jane Doe"), content.getHolder());
		assertEquals(new UML2HDLFactoryLicenseParam().getSubject(), content.getSubject());
		// one user, for a week from the day of issue
		assertEquals(1, content.getConsumerAmount());
		// toDays truncates, so any span from seven days up to just under eight passes.
		assertEquals(7, TimeUnit.MILLISECONDS.toDays(content.getNotAfter().getTime() - content.getIssued().getTime()));
	}
}
