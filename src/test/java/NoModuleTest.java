/*
 * Checks that with addrlistmodule set to none the compose form starts straight with To and a
 * message is still stored.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NoModuleTest {
    @Test
    public void withoutTheContactsModuleTheFormHasNoContactGroupAndStillStores() throws Exception {
        Phone.start("addrlistmodule: none");
        MessageEditForm form = Phone.compose("ann@example.test");
        assertEquals("To", form.get(1).getLabel());
        Phone.press(11);
        Phone.shown(Phone.outbox);
        assertEquals("ann@example.test", Phone.stored().to);
    }
}
