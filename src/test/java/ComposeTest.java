/*
 * Drives the program end to end through Phone to check composing. The first test checks that a
 * message's text blocks, Cyrillic conversion, from address and recipients reach the outbox and
 * come back intact when it is reopened. The second checks that recipients that are empty or badly
 * formed, and a missing attachment, are refused with alerts. The third checks that dropping an
 * edited block or the whole message asks for confirmation first, and that each answer leads to the
 * expected screen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

public class ComposeTest {
    @BeforeClass
    public static void start() throws Exception {
        // Gives the program two from addresses for the form to offer.
        Phone.start("outTxtBlocks: 3", "fromAddresses: me@example.test, other@example.test");
    }

    @Test
    public void storesAMessageThatAFreshLoadReadsBack() throws Exception {
        MessageEditForm form = Phone.compose("ann@example.test, bob@example.test");
        ((TextField) form.get(3)).setString("Greetings");
        // The blank third block is expected to be dropped, so two blocks are stored and the
        // character count covers only Привет and Ёлка.
        Phone.block(form, 1, "Привет");
        Phone.block(form, 3, "Ёлка");
        Phone.block(form, 2, "   ");
        assertEquals("Characters:11\nПривет\nЁлка\n", ((StringItem) form.get(6)).getText());
        ChoiceGroup options = (ChoiceGroup) form.get(5);
        options.setSelectedIndex(0, true);
        form.itemStateChanged(options);
        // Selecting the first option applies convertText: П becomes P, and Ё, mapped to index 32
        // and lying below small a, becomes Yo.
        assertEquals("Characters:11\nPrivet\nYolka\n", ((StringItem) form.get(6)).getText());
        Phone.press(151);
        assertEquals("other@example.test", options.getString(1));
        Phone.press(10);
        Phone.shown(Phone.outbox);
        // The outbox label is the To field, a colon and the subject, as MessageData.getLabel
        // builds it.
        assertEquals("ann@example.test, bob@example.test: Greetings", Phone.outbox.getString(0));

        MessageData data = Phone.stored();
        assertEquals(2, data.textBlocks.size());
        // The stored message carries 4096 for conversion and 256 for waiting to be sent.
        assertEquals(4096 | 256, data.flags);
        // Reopening the first outbox entry must restore every field from what was stored.
        Phone.select(0);
        MessageEditForm opened = Phone.shown(MessageEditForm.class);
        assertEquals("ann@example.test, bob@example.test", ((TextField) opened.get(2)).getString());
        assertEquals("Greetings", ((TextField) opened.get(3)).getString());
        assertTrue(((ChoiceGroup) opened.get(5)).isSelected(0));
        assertEquals("other@example.test", ((ChoiceGroup) opened.get(5)).getString(1));
        assertEquals("Characters:11\nPrivet\nYolka\n", ((StringItem) opened.get(6)).getText());
    }

    /**
     * Presses a command that the form must refuse, compares the alert with the text of the key,
     * then puts the form back.
     */
    static void refused(MessageEditForm form, int command, String text) throws Exception {
        Phone.press(command);
        assertEquals(MailMan.getText(text), Phone.shown(Alert.class).getString());
        MailMan.display.setCurrent(form);
        Phone.shown(form);
    }

    @Test
    public void refusesMissingRecipientsBadAddressesAndMissingAttachments() throws Exception {
        MessageEditForm form = Phone.compose("");
        // An empty To field and then an address without @ are each refused with e00; a valid
        // address whose attachment file does not exist is refused with e04.
        refused(form, 10, "e00");
        ((TextField) form.get(2)).setString("ann at example");
        refused(form, 11, "e00");
        ((TextField) form.get(2)).setString("ann@example.test");
        ((TextField) form.get(4)).setString("a:\\none.txt");
        refused(form, 10, "e04");
        // Command 11 is then expected to lead back to the outbox.
        Phone.press(11);
        Phone.shown(Phone.outbox);
    }

    /** Answers the confirmation shown, then waits for the screen that the answer leads to. */
    static void answer(int id, Displayable then) throws Exception {
        Phone.shown(Alert.class);
        Phone.press(id);
        Phone.shown(then);
    }

    @Test
    public void asksBeforeDroppingAnEditOrTheMessage() throws Exception {
        MessageEditForm form = Phone.compose("ann@example.test");
        // The outbox size is noted so that the end can show that dropping the message added
        // nothing.
        int listed = Phone.outbox.size();
        Phone.block(form, 1, "kept");
        Phone.press(1);
        TextBox editor = Phone.shown(TextBox.class);
        editor.setString("changed");
        Phone.press(33);
        // Answer 29 keeps the editor open with its changed text; answer 31 returns to the form
        // with the block unchanged.
        answer(29, editor);
        assertEquals("changed", editor.getString());
        Phone.press(33);
        answer(31, form);
        assertEquals("Characters:4\nkept\n", ((StringItem) form.get(6)).getText());
        // The same question guards leaving the form: 31 stays on it, and 101 goes to the outbox.
        Phone.press(100);
        answer(31, form);
        Phone.press(100);
        answer(101, Phone.outbox);
        assertEquals(listed, Phone.outbox.size());
    }
}
