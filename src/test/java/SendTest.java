import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.Message;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

import org.junit.BeforeClass;
import org.junit.Test;

public class SendTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.start("outTxtBlocks: 2");
    }

    /**
     * Composes to that address and sets item 3, the Subject, to a non-ASCII text that the first
     * test expects back unchanged.
     */
    static MessageEditForm compose(String to) throws Exception {
        MessageEditForm form = Phone.compose(to);
        ((TextField) form.get(3)).setString("Привет");
        return form;
    }

    @Test
    public void sendsToEveryRecipientWithTextAndAttachment() throws Exception {
        GreenMail mail = new GreenMail(new ServerSetup(3025, "127.0.0.1", "smtp"));
        mail.start();
        try {
            byte[] file = new byte[3000];
            for (int i = 0; i < file.length; i++) {
                file[i] = (byte) i;
            }
            new File(Phone.folder, "a/files").mkdir();
            Files.write(new File(Phone.folder, "a/files/data.bin").toPath(), file);
            MessageEditForm form = compose("ann@example.test, bob@example.test");
            // Adds Cid Moe from the address book and, on the next line, Amy Ash from the contacts
            // to the two typed addresses, four recipients in all.
            Phone.pick(form, 0, 1, 0);
            Phone.pick(form, 1, 13, 0);
            ((TextField) form.get(4)).setString("a:\\files\\data.bin");
            Phone.block(form, 1, "Текст один");
            Phone.block(form, 2, "two");
            Phone.press(9);
            // Waits up to 200 times 50 ms, ten seconds in all, for GreenMail to hold four
            // messages, since it keeps one copy per recipient.
            for (int i = 0; i < 200 && mail.getReceivedMessages().length < 4; i++) {
                Thread.sleep(50);
            }
            assertEquals(4, mail.getReceivedMessages().length);
            MimeMessage got = mail.getReceivedMessages()[0];
            assertEquals("Привет", got.getSubject());
            assertEquals("me@example.test", got.getFrom()[0].toString());
            // Each copy still names all four recipients in To.
            assertEquals(4, got.getRecipients(Message.RecipientType.TO).length);
            assertTrue(got.getSentDate() != null);
            MimeMultipart parts = (MimeMultipart) got.getContent();
            // Part 0 holds the two blocks joined by CRLF. Part 1 is the attachment, named by its
            // file name only and carrying all 3000 bytes.
            assertEquals("Текст один\r\ntwo", parts.getBodyPart(0).getContent());
            assertEquals("data.bin", parts.getBodyPart(1).getFileName());
            assertArrayEquals(file, parts.getBodyPart(1).getInputStream().readAllBytes());
            Phone.shown(Phone.outbox);
            MessageData sent = Phone.stored();
            // Sending cleared the 256 bit, set a date and kept the server's 250 reply in sentInfo.
            assertEquals(0, sent.flags & 256);
            assertNotEquals(0, sent.date);
            assertTrue(sent.sentInfo.startsWith("250"));
        } finally {
            mail.stop();
        }
    }

    @Test
    public void aRefusedRecipientShowsTheServersWordsAndLeavesTheMessageUnsent() throws Exception {
        // Serves one client on the same port: it greets with 220, answers 550 to every RCPT line
        // and 250 to any other line.
        try (ServerSocket server = new ServerSocket(3025, 1, InetAddress.getByName("127.0.0.1"))) {
            new Thread(() -> {
                try (Socket client = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
                    PrintStream out = new PrintStream(client.getOutputStream(), true);
                    out.print("220 test\r\n");
                    for (String line; (line = in.readLine()) != null;) {
                        out.print(line.startsWith("RCPT") ? "550 5.1.1 No such user here\r\n" : "250 OK\r\n");
                    }
                } catch (Exception e) {
                }
            }).start();
            compose("nobody@example.test");
            Phone.press(9);
            // The alert shows the server's reply line exactly as it came.
            assertEquals("550 5.1.1 No such user here", Phone.shown(Alert.class).getString());
            MessageData unsent = Phone.stored();
            assertEquals("nobody@example.test", unsent.to);
            // The message stays stored with the 256 bit set and a date of 0, the opposite of a
            // sent message.
            assertEquals(256, unsent.flags & 256);
            assertEquals(0, unsent.date);
        }
    }

    @Test
    public void endOfMediaAndANewOpenReleaseThePlayer() throws Exception {
        // Opening a second resource closes the first player, and END_OF_MEDIA releases the current
        // one, so hasPlayer() gives 0.
        MidpMediaPlayer media = new MidpMediaPlayer();
        media.openResource("/sent.mid", 1);
        Player first = media.mediaPlayer;
        media.openResource("/sent.mid", 1);
        assertEquals(Player.CLOSED, first.getState());
        media.playerUpdate(media.mediaPlayer, PlayerListener.END_OF_MEDIA, null);
        assertEquals(0, media.hasPlayer());
    }
}
