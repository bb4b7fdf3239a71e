/*
 * Points the license library at a classpath key store and the alias and passwords for its signing
 * key.
 */
package com.cyvevik.uml2hdl.license.factory;

import de.schlichtherle.license.KeyStoreParam;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class PrivateKeyStoreParam implements KeyStoreParam {
	@Override
	public InputStream getStream() throws IOException {
		final String resource = "privateKeys.store";
		// Resolved relative to this class's package; null from a missing resource becomes
		// FileNotFoundException.
		final InputStream in = getClass().getResourceAsStream(resource);
		if (null == in)
			throw new FileNotFoundException("privateKeys.store");
		return in;
	}

	@Override
	public String getAlias() {
		return "privatekey";
	}

	@Override
	public String getStorePwd() {
		return "<keystore-password>";
	}

	@Override
	public String getKeyPwd() {
		return "<keystore-password>";
	}
}
