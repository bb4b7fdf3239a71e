package com.cyvevik.uml2hdl.license.factory.example;

import com.cyvevik.uml2hdl.license.factory.UML2HDLFactoryLicenseParam;
import com.cyvevik.uml2hdl.license.factory.UML2HDLLicenseContent;

import de.schlichtherle.license.LicenseContent;

/**
 * Example: builds the licence content for the holder given as argument, with the subject of
 * UML2HDLFactoryLicenseParam, and prints it. Signing it into a licence key needs the signing key
 * store privateKeys.store and its passwords, which are withheld: no key is made here.
 */
public class LicenseContentExample {

	public static void main(String[] args) {
		// With no argument a placeholder holder name is used, so the example runs without input.
		String holder = args.length > 0 ? args[0] : "Example Holder";
		LicenseContent content = UML2HDLLicenseContent.getLicenseContent(holder);

		// The suffix appears only when the content's subject equals what a fresh
		// UML2HDFactoryLicenseParam reports as its subject.
		System.out.println("subject:   " + content.getSubject()
				+ (content.getSubject().equals(new UML2HDLFactoryLicenseParam().getSubject())
						? " (the subject of UML2HDLFactoryLicenseParam)" : ""));
		System.out.println("holder:    " + content.getHolder());
		System.out.println("issuer:    " + content.getIssuer());
		System.out.println("issued:    " + content.getIssued());
		System.out.println("not after: " + content.getNotAfter());
		System.out.println("consumers: " + content.getConsumerAmount() + " " + content.getConsumerType());
		System.out.println("info:      " + content.getInfo());
	}
}
