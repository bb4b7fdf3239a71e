/*
 * Holds the mail addresses, the SMTP host and port, and the help mail password in static fields
 * shared by the whole program, each starting with a built-in default. loadSettings overwrites
 * these fields from a mail.conf resource at the classpath root and passes the stored help mail
 * password through decryptPassword. The getters return whatever values are current, so callers see
 * the defaults until loadSettings has run.
 */
package com.cyvevik.uml2hdl.mail;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class MailSettings
{

    private static String helpMail = "help_mail";
    private static String suggestionMail = "suggestion_mail";
    private static String reportBugMail = "report_bug_mail";
    private static String host = "smtp.mailrelay.example";
    // null: the SMTP default port
    private static String port = null;
    private static String helpMailPassword = "PASSWORD_PLACEHOLDER";

    public static void loadSettings()
    {
        Properties configFile = new Properties();
        InputStream mailConf;
        try
        {
            mailConf = MailSettings.class.getResourceAsStream("/mail.conf");
            // A key absent from the file makes getProperty return null, so that field becomes null
            // rather than keeping its default.
            configFile.load(mailConf);
            host = configFile.getProperty("host");
            port = configFile.getProperty("port");
            helpMailPassword = decryptPassword(configFile.getProperty("help_mail_password"));
            helpMail = configFile.getProperty("help_mail");
            suggestionMail = configFile.getProperty("suggestion_mail");
            reportBugMail = configFile.getProperty("report_bug_mail");
        }
        catch (IOException e)
        {
            // Only load can throw IOException in this block, so after a failed read every field
            // keeps its default.
            e.printStackTrace();
        }

    }

    private static String decryptPassword(String encryptedPassword)
    {
        String encryptionKey = "ENCRYPTION_KEY_PLACEHOLDER_0000";
        String encryptionScheme = "DESede";
        StringEncrypter encrypter;
        try
        {
            encrypter = new StringEncrypter(encryptionScheme, encryptionKey);
            return encrypter.decrypt(encryptedPassword);
        }
        catch (EncryptionException e)
        {
            e.printStackTrace();
        }
        // Reached only when the encrypter could not be built or decryption failed, so the caller
        // then stores an empty password.
        return "";
    }

    public static String getHelpMail()
    {
        return helpMail;
    }

    public static String getSuggestionMail()
    {
        return suggestionMail;
    }

    public static String getReportBugMail()
    {
        return reportBugMail;
    }

    public static String getHost()
    {
        return host;
    }

    public static String getPort()
    {
        return port;
    }

    public static String getHelpMailPassword()
    {
        return helpMailPassword;
    }
}
