/*
 * Supplies the fixed password the license library uses for its cipher.
 */
package com.cyvevik.uml2hdl.license.factory;

import de.schlichtherle.license.CipherParam;

public class Pkcs5CipherParam implements CipherParam {
	@Override
	public String getKeyPwd() {
		return "<cipher-key-password>";
	}
}
