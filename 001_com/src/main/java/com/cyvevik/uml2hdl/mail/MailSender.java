package com.cyvevik.uml2hdl.mail;

import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends a Mail over SMTP through the host of MailSettings. The mail goes out from the help
 * account, which signs in when it has a password; the user's address, when given, is the
 * Reply-To.
 */
public class MailSender
{

    // milliseconds to connect and to wait for the server
    private static final String TIMEOUT = "10000";

    public static void SendMail(Mail mail) throws MessagingException
    {
        Properties props = new Properties();
        props.put("mail.smtp.host", MailSettings.getHost());
        // Without a port, JavaMail uses the default SMTP port.
        if (MailSettings.getPort() != null)
        {
            props.put("mail.smtp.port", MailSettings.getPort());
        }
        // Property values are Strings. Without these three timeouts, JavaMail waits indefinitely
        // for a silent server.
        props.put("mail.smtp.connectiontimeout", TIMEOUT);
        props.put("mail.smtp.timeout", TIMEOUT);
        props.put("mail.smtp.writetimeout", TIMEOUT);

        final String user = MailSettings.getHelpMail();
        final String password = MailSettings.getHelpMailPassword();
        Session session;
        // The session signs in only when a password is set. Without one, mail goes out
        // unauthenticated.
        if (password != null && password.length() > 0)
        {
            props.put("mail.smtp.auth", "true");
            session = Session.getInstance(props, new Authenticator()
            {
                protected PasswordAuthentication getPasswordAuthentication()
                {
                    return new PasswordAuthentication(user, password);
                }
            });
        }
        else
        {
            session = Session.getInstance(props);
        }

        MimeMessage message = new MimeMessage(session);
        // The help account is the sender. The user's address goes only into Reply-To, so answers
        // reach the user.
        message.setFrom(new InternetAddress(user));
        message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(mail.getTo()));
        if (mail.getFrom().length() > 0)
        {
            message.setReplyTo(InternetAddress.parse(mail.getFrom()));
        }
        // UTF-8 keeps non-ASCII subjects and text intact.
        message.setSubject(mail.getSubject(), "UTF-8");
        message.setText(mail.getMessage(), "UTF-8");
        message.setSentDate(new Date());
        // Connection, timeout and server refusals all surface as MessagingException.
        Transport.send(message);
    }
}
