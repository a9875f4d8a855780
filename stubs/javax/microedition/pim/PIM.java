/*
 * Stand-in for JSR-75 PIM, the phone's contacts, which MicroEmulator lacks: only what the
 * addrlistmodule calls. The contacts are read from the vCard file named by the system property
 * phone.contacts: FN gives the name, each EMAIL an address.
 */
package javax.microedition.pim;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Vector;

public class PIM {
    public static final int CONTACT_LIST = 1;
    public static final int READ_ONLY = 1;

    public static PIM getInstance() {
        return new PIM();
    }

    public PIMList openPIMList(int pimListType, int mode) throws PIMException {
        final Vector contacts = new Vector();
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(System.getProperty("phone.contacts", "contacts.vcf")), "UTF-8"));
            Contact contact = null;
            for (String line; (line = in.readLine()) != null;) {
                int colon = line.indexOf(':');
                // The property's name, without parameters such as ;TYPE=INTERNET
                String name = colon < 0 ? "" : line.substring(0, colon).split(";")[0].toUpperCase();
                if (name.equals("BEGIN")) {
                    contact = new Contact();
                    contacts.addElement(contact);
                } else if (contact != null && (name.equals("FN") || name.equals("EMAIL"))) {
                    Integer field = new Integer(name.equals("FN") ? Contact.FORMATTED_NAME : Contact.EMAIL);
                    if (!contact.fields.containsKey(field)) {
                        contact.fields.put(field, new Vector());
                    }
                    ((Vector) contact.fields.get(field)).addElement(line.substring(colon + 1).trim());
                }
            }
            in.close();
        } catch (IOException e) {
            throw new PIMException(e.getMessage());
        }
        return new PIMList() {
            public Enumeration items() {
                return contacts.elements();
            }

            public void close() {
            }
        };
    }
}
