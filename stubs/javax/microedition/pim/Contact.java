/* Stand-in for JSR-75 PIM, which MicroEmulator lacks: see PIM. One contact of the vCard file. */
package javax.microedition.pim;

import java.util.Hashtable;
import java.util.Vector;

public class Contact {
    public static final int EMAIL = 103;
    public static final int FORMATTED_NAME = 105;

    Hashtable fields = new Hashtable();

    public int countValues(int field) {
        Vector values = (Vector) fields.get(new Integer(field));
        return values == null ? 0 : values.size();
    }

    public String getString(int field, int index) {
        return (String) ((Vector) fields.get(new Integer(field))).elementAt(index);
    }
}
