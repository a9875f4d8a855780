/* Stand-in for JSR-75 PIM, which MicroEmulator lacks: see PIM. */
package javax.microedition.pim;

import java.util.Enumeration;

public interface PIMList {
    Enumeration items() throws PIMException;

    void close() throws PIMException;
}
