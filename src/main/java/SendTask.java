/*
 * Sends one outbox message over a plain socket to an SMTP server, on a worker thread apart from
 * the caller. run first works out the sender, the recipients and the whole MIME message, so an
 * unreadable attachment fails before any connection is opened. It then walks the SMTP exchange
 * through command, which checks one reply for each line sent. Success stamps the date, clears the
 * waiting flag 256 and saves the outbox through the picker's list; any exception instead returns
 * to the handler and shows the exception's message as an error.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.TimeZone;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

/**
 * Sends one message to the SMTP server of the settings smtpHost and smtpPort, in its own thread
 * behind a screen that says so. A sent message is marked so and stored through the outbox
 * (picker); then the user is told and the handler is shown again.
 */
class SendTask implements Runnable {
    private static final String BASE64 = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    private static final String BOUNDARY = "--MailMan-part";
    private String title;
    private Display display;
    private AddressPicker picker;
    private ResultHandler handler;
    private boolean notify;
    private MessageData data;
    private NodeList addressList;
    private InputStream in;
    private OutputStream out;

    SendTask(String title, Display display, AddressPicker picker, ResultHandler handler, boolean notify, MessageData data, NodeList addressList) {
        this.title = title;
        this.display = display;
        this.picker = picker;
        this.handler = handler;
        this.notify = notify;
        this.data = data;
        this.addressList = addressList;
    }

    /**
     * The form only shows the title while run works; run ends by showing the handler again, on
     * success and on failure.
     */
    void execute() {
        display.setCurrent(new Form(title));
        new Thread(this).start();
    }

    public void run() {
        StreamConnection connection = null;
        try {
            // An empty From field falls back to the first configured from address, or "" when none
            // is set.
            String from = data.from.length() > 0 ? data.from : data.getDefaultFrom();
            Vector to = getRecipients();
            String message = getMessage(from, to);
            // Missing or non-numeric settings give localhost and port 25.
            connection = (StreamConnection) Connector.open("socket://" + Settings.getString("smtpHost", "localhost") + ":" + Settings.getInt("smtpPort", 25));
            in = connection.openInputStream();
            out = connection.openOutputStream();
            // Nothing is sent first: the server's greeting must be a 2xx reply.
            command(null, '2');
            command("HELO localhost", '2');
            command("MAIL FROM:<" + from + ">", '2');
            for (int i = 0; i < to.size(); i++) {
                // Each recipient, whether from the To field or from the lists, gets its own RCPT;
                // one refused recipient aborts the whole send.
                command("RCPT TO:<" + to.elementAt(i) + ">", '2');
            }
            // DATA must be answered with a 3xx reply before the text goes out.
            command("DATA", '3');
            // The message always ends with CRLF, so the appended "." and command's own CRLF form
            // the CRLF.CRLF end of data; the server's final reply is kept as sentInfo and stored
            // with the message.
            data.sentInfo = command(message + ".", '2');
            command("QUIT", '2');
            data.date = System.currentTimeMillis();
            // Clearing 256 marks the message as no longer waiting; the save below writes this
            // together with the date and sentInfo.
            data.flags &= ~256;
            if (picker != null) {
                // With no picker, the updated fields are not written to the file.
                picker.list.save();
            }
            if (notify) {
                MailMan.media.vibrate(500);
                MailMan.media.flashLight(500);
                // Flag 1 reads the tune from the program's own files.
                MailMan.media.openResource("/sent.mid", 1);
                MailMan.media.controlPlayer(1);
            }
            handler.showEditor();
        } catch (Exception e) {
            // showEditor comes before showError so that the alert lies over the handler's screen
            // instead of being replaced by it.
            handler.showEditor();
            MailMan.showError(e.getMessage());
        }
        // The close runs after both paths; any failure in it, including when no connection was
        // ever opened, is ignored.
        try {
            connection.close();
        } catch (Exception e) {
        }
    }

    /** Sends a line (none for the greeting) and reads the reply, whose code must begin with expected. */
    private String command(String line, char expected) throws IOException {
        if (line != null) {
            out.write((line + "\r\n").getBytes("UTF-8"));
            out.flush();
        }
        StringBuffer reply;
        do {
            reply = new StringBuffer();
            // Reads one line byte by byte up to LF; the CR before the LF stays until the trim
            // below. End of stream in the middle of a reply raises an IOException with what was
            // read so far.
            for (int c; (c = in.read()) != '\n';) {
                if (c < 0) {
                    throw new IOException("Connection closed: " + reply);
                }
                reply.append((char) c);
            }
            // "250-" goes on, "250 " ends a reply of several lines.
        } while (reply.length() > 3 && reply.charAt(3) == '-');
        // Only the last line of a reply of several lines is checked and returned; for example,
        // after "250-SIZE" and "250 OK" the result is "250 OK".
        String text = reply.toString().trim();
        // An empty reply, or one whose first digit differs (such as 550 where 2 is expected),
        // throws with the reply as its message, which run then shows to the user.
        if (text.length() == 0 || text.charAt(0) != expected) {
            throw new IOException(text);
        }
        return text;
    }

    /** The To field's addresses, those of the picked address book ids, then the picked contacts'. */
    private Vector getRecipients() {
        // Addresses typed in the To field come first, trimmed, with empty entries dropped.
        Vector to = MailMan.split(data.to, ',');
        for (int i = 0; data.recipientIds != null && i < data.recipientIds.length; i++) {
            // Each id is looked up across the whole address book: every entry with that id adds
            // its address, and an id with no entry adds none. addressList must be set whenever
            // recipientIds is.
            for (ListNode node = addressList.head; node != null; node = node.next) {
                if (((Recipient) node).id == data.recipientIds[i]) {
                    to.addElement(((Recipient) node).email);
                }
            }
        }
        for (int i = 0; data.recipientEmails != null && i < data.recipientEmails.size(); i++) {
            to.addElement(data.recipientEmails.elementAt(i));
        }
        return to;
    }

    /** The message as DATA sends it: the text in UTF-8 and the attachment, both in base64. */
    private String getMessage(String from, Vector to) throws IOException {
        StringBuffer text = new StringBuffer();
        // Blocks are joined with CRLF; for example, "a" and "b" give "a\r\nb".
        for (int i = 0; i < data.textBlocks.size(); i++) {
            text.append(i > 0 ? "\r\n" : "").append(data.textBlocks.elementAt(i));
        }
        // Flag 4096 transliterates only the body, not the subject.
        String body = (data.flags & 4096) != 0 ? data.convertText(text.toString()) : text.toString();
        StringBuffer m = new StringBuffer("From: ").append(from).append("\r\nTo: ");
        for (int i = 0; i < to.size(); i++) {
            m.append(i > 0 ? ", " : "").append(to.elementAt(i));
        }
        m.append("\r\nSubject: ").append(encodeWord(data.subject));
        // The time is formatted in GMT so that it matches the fixed +0000 offset.
        m.append("\r\nDate: ").append(MailMan.formatDate(System.currentTimeMillis(), TimeZone.getTimeZone("GMT"))).append(" +0000");
        m.append("\r\nMIME-Version: 1.0\r\n");
        if (data.attachment.length() > 0) {
            // With an attachment, the text becomes the first part of a multipart/mixed body; the
            // boundary parameter leaves out the two leading dashes that the delimiter lines carry.
            m.append("Content-Type: multipart/mixed; boundary=\"").append(BOUNDARY.substring(2)).append("\"\r\n\r\n").append(BOUNDARY).append("\r\n");
        }
        // The base64 text ends with CRLF, so the next boundary line starts on a line of its own.
        m.append("Content-Type: text/plain; charset=UTF-8\r\nContent-Transfer-Encoding: base64\r\n\r\n").append(encode(body.getBytes("UTF-8"), true));
        if (data.attachment.length() > 0) {
            // An unreadable attachment aborts the send with the e04 text before any connection is
            // opened.
            byte[] file = MailBase.readFile(data.attachment);
            if (file == null) {
                throw new IOException(MailMan.getText("e04"));
            }
            // The part name is whatever follows the last backslash; for example, a:\docs\photo.jpg
            // gives photo.jpg.
            String name = encodeWord(data.attachment.substring(data.attachment.lastIndexOf('\\') + 1));
            m.append(BOUNDARY).append("\r\nContent-Type: application/octet-stream; name=\"").append(name);
            m.append("\"\r\nContent-Disposition: attachment; filename=\"").append(name);
            m.append("\"\r\nContent-Transfer-Encoding: base64\r\n\r\n").append(encode(file, true)).append(BOUNDARY).append("--\r\n");
        }
        return m.toString();
    }

    /** A header's text as it is when ASCII, else as a MIME encoded-word. */
    private static String encodeWord(String text) throws IOException {
        for (int i = 0; i < text.length(); i++) {
            // Any character above 126 turns the whole text into one base64 encoded-word without
            // line breaks; control characters below 32 pass through unchanged.
            if (text.charAt(i) > 126) {
                return "=?UTF-8?B?" + encode(text.getBytes("UTF-8"), false) + "?=";
            }
        }
        return text;
    }

    /** Base64; with lines, in lines of 76 characters, each ending with CRLF. */
    private static String encode(byte[] bytes, boolean lines) {
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < bytes.length; i += 3) {
            // Packs up to three bytes into 24 bits, with missing bytes taken as zero; each 6-bit
            // group, taken by shifting 18, 12, 6 and 0 bits, picks one BASE64 letter.
            int n = (bytes[i] & 255) << 16 | (i + 1 < bytes.length ? (bytes[i + 1] & 255) << 8 : 0) | (i + 2 < bytes.length ? bytes[i + 2] & 255 : 0);
            // With r bytes left, fewer than three produce r+1 letters followed by '='; for
            // example, the two bytes "Ma" give "TWE=".
            for (int k = 0; k < 4; k++) {
                // Past the last byte, '=' pads the group.
                out.append(k <= bytes.length - i ? BASE64.charAt(n >> 18 - 6 * k & 63) : '=');
            }
            // 57 bytes make 76 characters, so a break follows the group at i % 57 == 54 (the
            // nineteenth group of a line) and the last group; empty input gives "" with no CRLF.
            if (lines && (i % 57 == 54 || i + 3 >= bytes.length)) {
                out.append("\r\n");
            }
        }
        return out.toString();
    }
}
