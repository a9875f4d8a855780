/*
 * Works the compose form's recipient pickers and file browser through Phone, on one MailMan
 * started for the whole class. Each picker is a choice group whose trailing entry opens a list.
 * Entries chosen there are added before that trailing entry, stored with the message, and rebuilt
 * when the message is reopened. Phone.stored() reads the outbox's first message, so each test
 * relies on its new message being stored first.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

public class PickTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    /**
     * A group holds the chosen entries, each selected, and one trailing entry, which is the one
     * Phone.pick chooses to open the list.
     */
    static void assertEntries(ChoiceGroup group, String... selected) {
        assertEquals(selected.length + 1, group.size());
        for (int i = 0; i < selected.length; i++) {
            assertEquals(selected[i], group.getString(i));
            assertTrue(group.isSelected(i));
        }
    }

    @Test
    public void picksAddressBookEntriesAndStoresTheirIdsInListOrder() throws Exception {
        MessageEditForm form = Phone.compose("");
        ChoiceGroup group = (ChoiceGroup) form.get(0);
        // Before any pick the group already lists Dee Roe, unselected; Dee Roe is the one address
        // book line with a fourth field.
        assertEquals("Dee Roe", group.getString(0));
        assertFalse(group.isSelected(0));
        // Confirming with priority 2 adds nothing: the size stays 2, Dee Roe plus the trailing
        // entry.
        Phone.pick(form, 0, 2, 0);
        assertEquals(2, group.size());
        // List entries 1 to 3 are Dee Roe, Eli Fox and Fay Gun in file order. Dee Roe, already in
        // the group, is not added twice, and the ids 2, 3 and 4 are stored in that order.
        Phone.pick(form, 0, 1, 1, 2, 3);
        assertEntries(group, "Dee Roe", "Eli Fox", "Fay Gun");
        Phone.press(11);
        Phone.shown(Phone.outbox);
        MessageData data = Phone.stored();
        assertArrayEquals(new long[] {2, 3, 4}, data.recipientIds);
        assertEquals("Dee Roe,Eli Fox,Fay Gun", data.recipientList);
        Phone.select(0);
        assertEntries((ChoiceGroup) Phone.shown(MessageEditForm.class).get(0), "Dee Roe", "Eli Fox", "Fay Gun");
    }

    @Test
    public void twoNewPicksStayInStepWithTheirEntries() throws Exception {
        MessageEditForm form = Phone.compose("");
        Phone.pick(form, 0, 1, 0, 2);
        ChoiceGroup group = (ChoiceGroup) form.get(0);
        // Picks Cid Moe (id 1) and Eli Fox (id 3), then deselects only Cid Moe. A stored [3] shows
        // that each new id follows its own entry.
        for (int i = 0; i < group.size(); i++) {
            group.setSelectedIndex(i, !group.getString(i).equals("Cid Moe") && group.isSelected(i));
        }
        Phone.press(11);
        Phone.shown(Phone.outbox);
        assertArrayEquals(new long[] {3}, Phone.stored().recipientIds);
    }

    @Test
    public void picksContactsSortedOnceEachAndStoresThem() throws Exception {
        MessageEditForm form = Phone.compose("");
        // Bob Nil has no email and is left out, and the rest are sorted, so the list holds Amy Ash
        // and then Zed Zog.
        List contacts = Phone.pick(form, 1, 13, 0, 1);
        assertEquals(2, contacts.size());
        assertEquals("Amy Ash amy@example.test", contacts.getString(0));
        ChoiceGroup group = (ChoiceGroup) form.get(1);
        assertEntries(group, "Amy Ash amy@example.test", "Zed Zog zed@example.test");
        group.setSelectedIndex(0, false);
        // Picking Amy Ash again after deselecting her reselects her entry instead of adding a
        // second one.
        Phone.pick(form, 1, 13, 0);
        assertEntries(group, "Amy Ash amy@example.test", "Zed Zog zed@example.test");
        Phone.press(11);
        Phone.shown(Phone.outbox);
        MessageData data = Phone.stored();
        assertEquals("Amy Ash,Zed Zog", data.recipientList);
        assertEquals("zed@example.test", data.recipientEmails.elementAt(1));
        Phone.select(0);
        assertEntries((ChoiceGroup) Phone.shown(MessageEditForm.class).get(1), "Amy Ash amy@example.test", "Zed Zog zed@example.test");
    }

    @Test
    public void browsesFoldersToAFileWhosePathGoesToTheForm() throws Exception {
        new File(Phone.folder, "a/files").mkdir();
        new File(Phone.folder, "a/files/data.bin").createNewFile();
        MessageEditForm form = Phone.compose("ann@example.test");
        Phone.press(12);
        List dialog = Phone.shown(List.class);
        // At the roots, command 1 closes the dialog and brings back the form.
        Phone.press(1);
        Phone.shown(form);
        Phone.press(12);
        dialog = Phone.shown(List.class);
        assertEquals("a:\\", dialog.getString(0));
        Phone.select(0);
        // mobile\ is listed because Phone.start made a/mobile/email.
        assertEquals("files\\", dialog.getString(0));
        assertEquals("mobile\\", dialog.getString(1));
        Phone.select(1);
        assertEquals("email\\", dialog.getString(0));
        // Inside a folder the same command goes up one level, so the next two selections open
        // files\ and choose data.bin.
        Phone.press(1);
        Phone.select(0);
        Phone.select(0);
        Phone.shown(form);
        assertEquals("a:\\files\\data.bin", ((TextField) form.get(4)).getString());
    }
}
