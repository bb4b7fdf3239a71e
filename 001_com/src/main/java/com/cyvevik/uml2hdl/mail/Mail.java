package com.cyvevik.uml2hdl.mail;

import java.security.InvalidParameterException;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

/**
 * One mail written in the send-mail dialog. The sender is the user's own address and may be
 * empty; an invalid sender address or an empty message is refused with an
 * InvalidParameterException, which keeps the dialog open.
 */
public class Mail
{

    private final String from;
    private final String to;
    private final String subject;
    private final String message;

    public Mail(String from, String to, String subject, String message)
    {
        // A null or blank sender skips the address check, because the sender is optional.
        if (from != null && from.trim().length() > 0)
        {
            try
            {
                // This is a strict syntax check only. The parsed address is not kept.
                new InternetAddress(from.trim(), true);
            }
            catch (AddressException e)
            {
                throw new InvalidParameterException("\"" + from + "\" is not a valid e-mail address.");
            }
        }
        // A message of only whitespace is refused. An accepted message is kept untrimmed.
        if (message == null || message.trim().length() == 0)
        {
            throw new InvalidParameterException("Please write a message.");
        }
        // The sender is never null, so MailSender can test its length directly.
        this.from = from == null ? "" : from.trim();
        // The recipient and the subject are not checked here.
        this.to = to;
        this.subject = subject;
        this.message = message;
    }

    /**
     * The user's address, "" when none was given.
     */
    public String getFrom()
    {
        return from;
    }

    public String getTo()
    {
        return to;
    }

    public String getSubject()
    {
        return subject;
    }

    public String getMessage()
    {
        return message;
    }
}
