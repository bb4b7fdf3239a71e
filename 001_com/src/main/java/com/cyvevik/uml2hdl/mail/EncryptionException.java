/*
 * Checked exception that wraps an underlying cause as its cause.
 */
package com.cyvevik.uml2hdl.mail;

public class EncryptionException extends Exception
{
    public EncryptionException(Throwable t)
    {
        super(t);
    }
}
