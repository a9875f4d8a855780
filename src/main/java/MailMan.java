import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet. Holds what all screens share (the display, the texts, the from addresses, the file
 * and media modules) and starts on the outbox.
 */
public class MailMan extends MIDlet {
    static MailMan midlet;
    static Display display;
    static MailBase files;
    static MediaPlayback media;
    static boolean contactsOnly;
    static Vector fromAddresses;
    private static Hashtable texts;

    protected void startApp() {
        // startApp runs again when the phone resumes the program.
        if (midlet == this) {
            return;
        }
        midlet = this;
        display = Display.getDisplay(this);
        files = new MotoFile();
        media = new MidpMediaPlayer();
        contactsOnly = Settings.getInt("contactsOnly", 0) == 1;
        fromAddresses = split(Settings.getString("fromAddresses", ""), ',');
        NodeList outbox = new NodeList(1);
        outbox.load(0);
        new AddressPicker("mm00", 1, outbox, false).start(display, null);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    /** The text of a key of /texts.txt, whose lines are key=text; the key itself when missing. */
    static String getText(String key) {
        if (texts == null) {
            texts = new Hashtable();
            try {
                InputStreamReader in = new InputStreamReader(MailMan.class.getResourceAsStream("/texts.txt"), "UTF-8");
                StringBuffer all = new StringBuffer();
                for (int c; (c = in.read()) >= 0;) {
                    all.append((char) c);
                }
                in.close();
                Vector lines = split(all.toString(), '\n');
                for (int i = 0; i < lines.size(); i++) {
                    String line = (String) lines.elementAt(i);
                    int p = line.indexOf('=');
                    texts.put(line.substring(0, p), line.substring(p + 1));
                }
            } catch (Exception e) {
            }
        }
        String text = (String) texts.get(key);
        return text == null ? key : text;
    }

    /** Such as "7 Dec 2026 09:05", in the phone's time zone. */
    static String formatDate(long time) {
        return formatDate(time, TimeZone.getDefault());
    }

    static String formatDate(long time, TimeZone zone) {
        Calendar c = Calendar.getInstance(zone);
        c.setTime(new Date(time));
        int month = c.get(Calendar.MONTH) * 3;
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        return new StringBuffer().append(c.get(Calendar.DAY_OF_MONTH)).append(' ').append("JanFebMarAprMayJunJulAugSepOctNovDec".substring(month, month + 3)).append(' ').append(c.get(Calendar.YEAR)).append(hour < 10 ? " 0" : " ").append(hour).append(minute < 10 ? ":0" : ":").append(minute).toString();
    }

    static String getFromAddress(int i) {
        return (String) fromAddresses.elementAt(i);
    }

    /**
     * The class that the setting of the same name gives for a module, or an instance of it when
     * asClass is false; null when there is none.
     */
    static Object loadModule(String name, boolean asClass) {
        try {
            Class module = Class.forName(Settings.getString(name, null));
            return asClass ? module : module.newInstance();
        } catch (Throwable e) {
            return null;
        }
    }

    /** Asks a yes-or-no question; the answer reaches the listener as a command of priority yesId or noId. */
    static void confirm(CommandListener listener, String text, int yesId, int noId) {
        Alert alert = new Alert(null, text == null ? getText("mm06") : text, null, AlertType.CONFIRMATION);
        alert.setTimeout(Alert.FOREVER);
        alert.addCommand(new Command(getText("mm07"), Command.OK, yesId));
        alert.addCommand(new Command(getText("mm08"), Command.CANCEL, noId));
        alert.setCommandListener(listener);
        display.setCurrent(alert);
    }

    /** Shows an error over the current screen; null shows the general message. */
    static void showError(String message) {
        Alert alert = new Alert(null, message == null ? getText("e00") : message, null, AlertType.ERROR);
        alert.setTimeout(Alert.FOREVER);
        display.setCurrent(alert);
    }

    /** Whether each address of a comma-separated list looks like name@host.domain; no address passes. */
    static boolean isValidAddress(String addresses) {
        Vector list = split(addresses, ',');
        for (int i = 0; i < list.size(); i++) {
            String address = (String) list.elementAt(i);
            int at = address.indexOf('@');
            int dot = address.lastIndexOf('.');
            if (at < 1 || dot < at + 2 || dot == address.length() - 1 || address.indexOf(' ') >= 0) {
                return false;
            }
        }
        return true;
    }

    /** The non-empty parts of text between the separators, trimmed. */
    static Vector split(String text, char separator) {
        Vector parts = new Vector();
        for (int start = 0; start <= text.length();) {
            int end = text.indexOf(separator, start);
            if (end < 0) {
                end = text.length();
            }
            String part = text.substring(start, end).trim();
            if (part.length() > 0) {
                parts.addElement(part);
            }
            start = end + 1;
        }
        return parts;
    }
}
