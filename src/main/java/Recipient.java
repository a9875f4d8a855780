import java.util.Vector;

/** An address book entry, from a line "id;name;e-mail[;flags]" of the address book file. */
class Recipient extends ListNode {
    long id;
    String name;
    String email;

    Recipient(Vector fields) {
        id = Long.parseLong((String) fields.elementAt(0));
        name = (String) fields.elementAt(1);
        email = (String) fields.elementAt(2);
        if (fields.size() > 3) {
            flags = Integer.parseInt((String) fields.elementAt(3));
        }
    }

    String getLabel() {
        return name;
    }
}
