package com.cyvevik.uml2hdl.mail;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * Encrypts and decrypts short strings, such as the mail password of mail.conf, with a key given
 * as text; the encrypted form is Base64 text. The scheme is "DESede", whose key text needs at
 * least 24 bytes.
 */
public class StringEncrypter
{

    private final SecretKey key;
    private final Cipher cipher;

    /**
     * The key is always built as a DESedeKeySpec, so the scheme must accept DESede keys.
     */
    public StringEncrypter(String encryptionScheme, String encryptionKey) throws EncryptionException
    {
        try
        {
            // Only the first 24 UTF-8 bytes of the key text are used. A non-ASCII character counts
            // as several bytes. A shorter key or a null key ends in EncryptionException.
            DESedeKeySpec keySpec = new DESedeKeySpec(encryptionKey.getBytes(StandardCharsets.UTF_8));
            key = SecretKeyFactory.getInstance(encryptionScheme).generateSecret(keySpec);
            cipher = Cipher.getInstance(encryptionScheme);
        }
        catch (Exception e)
        {
            throw new EncryptionException(e);
        }
    }

    public String encrypt(String unencryptedString) throws EncryptionException
    {
        try
        {
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] encrypted = cipher.doFinal(unencryptedString.getBytes(StandardCharsets.UTF_8));
            // Standard Base64 is used, with '+', '/' and padding. decrypt must use the same
            // alphabet.
            return Base64.getEncoder().encodeToString(encrypted);
        }
        catch (Exception e)
        {
            throw new EncryptionException(e);
        }
    }

    public String decrypt(String encryptedString) throws EncryptionException
    {
        try
        {
            cipher.init(Cipher.DECRYPT_MODE, key);
            // Malformed Base64 or a wrong key fails here and is wrapped in EncryptionException.
            byte[] plain = cipher.doFinal(Base64.getDecoder().decode(encryptedString));
            return new String(plain, StandardCharsets.UTF_8);
        }
        catch (Exception e)
        {
            throw new EncryptionException(e);
        }
    }
}
