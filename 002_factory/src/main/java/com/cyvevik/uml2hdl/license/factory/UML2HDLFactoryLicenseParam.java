/*
 * Gathers what the license library needs to issue licenses: the subject, a per-user preferences
 * node, key store settings and cipher password.
 */
package com.cyvevik.uml2hdl.license.factory;

import de.schlichtherle.license.CipherParam;
import de.schlichtherle.license.KeyStoreParam;
import de.schlichtherle.license.LicenseParam;

import java.util.prefs.Preferences;

public class UML2HDLFactoryLicenseParam implements LicenseParam {
	/**
	 * Reused as the license content's subject, so the two always agree.
	 */
	public static final String appName = "UML2HDL";

	@Override
	public String getSubject() {
		return appName;
	}

	@Override
	public Preferences getPreferences() {
		return Preferences.userNodeForPackage(UML2HDLFactoryLicenseParam.class);
	}

	@Override
	public KeyStoreParam getKeyStoreParam() {
		return new PrivateKeyStoreParam();
	}

	@Override
	public CipherParam getCipherParam() {
		return new Pkcs5CipherParam();
	}
}
