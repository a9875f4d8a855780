/*
 * Reads the phone's contact list read-only through the PIM API and returns two parallel vectors: a
 * contact's formatted name, repeated once for each of its e-mail addresses.
 */
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.pim.Contact;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMList;

/** The module addrlistmodule: the phone's contacts (JSR-75 PIM), one entry per e-mail address. */
public class PimAddressLoader implements AddressLoader {
    public String getTitle() {
        return MailMan.getText("ot18");
    }

    public Object[] loadContacts() {
        Vector names = new Vector();
        Vector emails = new Vector();
        try {
            PIMList list = PIM.getInstance().openPIMList(PIM.CONTACT_LIST, PIM.READ_ONLY);
            for (Enumeration e = list.items(); e.hasMoreElements();) {
                Contact contact = (Contact) e.nextElement();
                // A contact with no formatted name gets "", so its addresses still keep the two
                // vectors parallel; a contact with no e-mail adds nothing.
                String name = contact.countValues(Contact.FORMATTED_NAME) > 0 ? contact.getString(Contact.FORMATTED_NAME, 0) : "";
                for (int i = 0; i < contact.countValues(Contact.EMAIL); i++) {
                    names.addElement(name);
                    emails.addElement(contact.getString(Contact.EMAIL, i));
                }
            }
            list.close();
        } catch (Exception e) {
            // Any failure, such as PIM being refused or unsupported, gives null instead of a
            // partial list.
            return null;
        }
        return new Object[] {names, emails};
    }
}
