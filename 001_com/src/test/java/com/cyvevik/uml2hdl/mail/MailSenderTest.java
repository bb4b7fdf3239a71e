package com.cyvevik.uml2hdl.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import java.security.InvalidParameterException;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Sends through the settings of /mail.conf to GreenMail on 127.0.0.1, started here on the port
 * of mail.conf, so nothing else may listen there.
 */
public class MailSenderTest {

    private GreenMail greenMail;

    @Before
    public void loadSettings() {
        // The settings are loaded before each test, since host, port and addresses all come from
        // them.
        MailSettings.loadSettings();
    }

    @After
    public void stopServer() {
        // greenMail stays null in tests that start no server.
        if (greenMail != null) {
            greenMail.stop();
        }
    }

    @Test
    public void aBugReportArrivesWithItsSubjectAndText() throws Exception {
        // The server uses mail.conf's own host and port, so the sender reaches it with unchanged
        // settings.
        greenMail = new GreenMail(new ServerSetup(Integer.parseInt(MailSettings.getPort()),
                MailSettings.getHost(), ServerSetup.PROTOCOL_SMTP));
        // the help account signs in with the password decrypted from mail.conf
        greenMail.setUser(MailSettings.getHelpMail(), MailSettings.getHelpMail(), MailSettings.getHelpMailPassword());
        greenMail.start();

        MailSender.SendMail(new Mail("user@example.org", MailSettings.getReportBugMail(), "Bug Report",
                "The editor stops when I save."));

        // This is false if the one message has not arrived within 5000 ms.
        assertTrue(greenMail.waitForIncomingEmail(5000, 1));
        MimeMessage received = greenMail.getReceivedMessages()[0];
        assertEquals("Bug Report", received.getSubject());
        assertEquals("The editor stops when I save.", GreenMailUtil.getBody(received).trim());
        assertEquals(MailSettings.getReportBugMail(), received.getAllRecipients()[0].toString());
        // The sender given to Mail comes back as the reply-to address, not as the recipient.
        assertEquals("user@example.org", received.getReplyTo()[0].toString());
    }

    // SendMailDialog shows its "mailSendFailed" message for this exception
    @Test(expected = MessagingException.class)
    public void withNoServerTheSendFails() throws Exception {
        // No server is started, so the send fails. An empty sender passes the Mail constructor,
        // unlike a malformed one.
        MailSender.SendMail(new Mail("", MailSettings.getReportBugMail(), "Bug Report", "text"));
    }

    // keeps the dialog open so the address can be corrected
    @Test(expected = InvalidParameterException.class)
    public void aBadSenderAddressIsRefused() {
        // The constructor throws before anything is sent.
        new Mail("not an address", MailSettings.getReportBugMail(), "Bug Report", "text");
    }
}
