import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * A message of the outbox. Flag 256 marks it waiting to be sent; flag 4096 sends its text through
 * convertText. recipientIds are address book ids; recipientNames and recipientEmails, parallel,
 * are picked contacts; recipientList names both for the outbox.
 */
class MessageData extends ListNode {
    // Latin letters for Cyrillic a to ya, then yo
    private static final String[] LATIN = {"a", "b", "v", "g", "d", "e", "zh", "z", "i", "j", "k", "l", "m", "n", "o", "p", "r", "s", "t", "u", "f", "h", "c", "ch", "sh", "sch", "'", "y", "'", "e", "yu", "ya", "yo"};
    Vector textBlocks;
    long date;
    long timestamp;
    String to = "";
    String subject = "";
    String from = "";
    String attachment = "";
    String recipientList = "";
    String sentInfo;
    long[] recipientIds;
    Vector recipientNames;
    Vector recipientEmails;

    MessageData() {
    }

    /** Reads a message as write() stored it. */
    MessageData(DataInputStream in) throws IOException {
        flags = in.readInt();
        date = in.readLong();
        timestamp = in.readLong();
        to = in.readUTF();
        subject = in.readUTF();
        from = in.readUTF();
        attachment = in.readUTF();
        recipientList = in.readUTF();
        sentInfo = in.readUTF();
        textBlocks = readStrings(in);
        recipientNames = readStrings(in);
        recipientEmails = readStrings(in);
        int n = in.readInt();
        recipientIds = n == 0 ? null : new long[n];
        for (int i = 0; i < n; i++) {
            recipientIds[i] = in.readLong();
        }
    }

    void write(DataOutputStream out) throws IOException {
        out.writeInt(flags);
        out.writeLong(date);
        out.writeLong(timestamp);
        out.writeUTF(to);
        out.writeUTF(subject);
        out.writeUTF(from);
        out.writeUTF(attachment);
        out.writeUTF(recipientList);
        out.writeUTF(sentInfo == null ? "" : sentInfo);
        writeStrings(out, textBlocks);
        writeStrings(out, recipientNames);
        writeStrings(out, recipientEmails);
        int n = recipientIds == null ? 0 : recipientIds.length;
        out.writeInt(n);
        for (int i = 0; i < n; i++) {
            out.writeLong(recipientIds[i]);
        }
    }

    private static Vector readStrings(DataInputStream in) throws IOException {
        Vector strings = new Vector();
        for (int n = in.readInt(); n > 0; n--) {
            strings.addElement(in.readUTF());
        }
        return strings;
    }

    private static void writeStrings(DataOutputStream out, Vector strings) throws IOException {
        int n = strings == null ? 0 : strings.size();
        out.writeInt(n);
        for (int i = 0; i < n; i++) {
            out.writeUTF((String) strings.elementAt(i));
        }
    }

    String getLabel() {
        // Recipients picked from the lists stand in for an empty To field.
        return new StringBuffer().append(to.length() > 0 ? to : recipientList).append(": ").append(subject).toString();
    }

    String getDefaultFrom() {
        return MailMan.fromAddresses.size() > 0 ? MailMan.getFromAddress(0) : "";
    }

    /** Writes Cyrillic letters in Latin ones, for readers without Cyrillic fonts. */
    String convertText(String text) {
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int k = c == '\u0401' || c == '\u0451' ? 32 : c >= '\u0410' && c < '\u0450' ? (c - '\u0410') % 32 : -1;
            if (k < 0) {
                out.append(c);
            } else {
                // Capitals, below small a, capitalise the first Latin letter.
                String latin = LATIN[k];
                out.append(c < '\u0430' ? Character.toUpperCase(latin.charAt(0)) : latin.charAt(0)).append(latin.substring(1));
            }
        }
        return out.toString();
    }
}
