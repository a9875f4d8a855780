import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

/**
 * Nodes kept in one file of the store path. Type 1 is the outbox, MessageData in outbox.dat,
 * written by save(). Type 6 is the address book, Recipient lines of addrbook.txt, which the user
 * supplies and the program only reads.
 */
class NodeList {
    ListNode head;
    int type;

    NodeList(int listType) {
        type = listType;
    }

    String getPath() {
        return MailMan.files.getStorePath() + (type == 6 ? "addrbook.txt" : "outbox.dat");
    }

    /** Reads the list from its file; mode 0, the one in use, reads every record. */
    void load(int mode) {
        head = null;
        byte[] data = MailBase.readFile(getPath());
        if (data == null) {
            return;
        }
        ListNode last = null;
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            Vector lines = type == 6 ? MailMan.split(new String(data, "UTF-8"), '\n') : null;
            for (int i = 0; type == 6 ? i < lines.size() : in.available() > 0; i++) {
                ListNode node = type == 6 ? (ListNode) new Recipient(MailMan.split((String) lines.elementAt(i), ';')) : new MessageData(in);
                if (last == null) {
                    head = node;
                } else {
                    last.next = node;
                }
                last = node;
            }
        } catch (Exception e) {
            // A broken record ends the list; the ones before it stay.
        }
    }

    /** Puts a node first, where the newest message is listed. */
    void add(ListNode node) {
        node.next = head;
        head = node;
    }

    /** Writes the outbox to its file; false when it can't be written. */
    boolean save() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for (ListNode node = head; node != null; node = node.next) {
                ((MessageData) node).write(out);
            }
            byte[] data = bytes.toByteArray();
            MailMan.files.deleteFile(getPath());
            // 17: create, then write
            MailBase file = MailMan.files.open(getPath(), 17);
            try {
                file.write(data, 0, data.length);
            } finally {
                file.closeStreams();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
