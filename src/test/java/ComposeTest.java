import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

public class ComposeTest {
    static List outbox;

    @BeforeClass
    public static void start() throws Exception {
        outbox = Phone.start("outTxtBlocks: 3", "fromAddresses: me@example.test, other@example.test");
    }

    static MessageEditForm newMessage(String to) throws Exception {
        MailMan.display.setCurrent(outbox);
        Phone.shown(outbox);
        Phone.press(1);
        MessageEditForm form = Phone.shown(MessageEditForm.class);
        ((TextField) form.get(2)).setString(to);
        return form;
    }

    /** Types a text block through the block editor of that command. */
    static void typeBlock(MessageEditForm form, int command, String text) throws Exception {
        Phone.press(command);
        Phone.shown(TextBox.class).setString(text);
        Phone.press(30);
        Phone.shown(form);
    }

    @Test
    public void storesAMessageThatAFreshLoadReadsBack() throws Exception {
        MessageEditForm form = newMessage("ann@example.test, bob@example.test");
        ((TextField) form.get(3)).setString("Greetings");
        typeBlock(form, 1, "Привет");
        typeBlock(form, 3, "Ёлка");
        typeBlock(form, 2, "   ");
        assertEquals("Characters:11\nПривет\nЁлка\n", ((StringItem) form.get(6)).getText());
        ChoiceGroup options = (ChoiceGroup) form.get(5);
        options.setSelectedIndex(0, true);
        form.itemStateChanged(options);
        assertEquals("Characters:11\nPrivet\nYolka\n", ((StringItem) form.get(6)).getText());
        Phone.press(151);
        assertEquals("other@example.test", options.getString(1));
        Phone.press(10);
        Phone.shown(outbox);
        assertEquals("ann@example.test, bob@example.test: Greetings", outbox.getString(0));

        NodeList stored = new NodeList(1);
        stored.load(0);
        MessageData data = (MessageData) stored.head;
        assertEquals("other@example.test", data.from);
        assertEquals(2, data.textBlocks.size());
        assertEquals(4096 | 256, data.flags);
        Phone.select(0);
        MessageEditForm opened = Phone.shown(MessageEditForm.class);
        assertEquals("ann@example.test, bob@example.test", ((TextField) opened.get(2)).getString());
        assertEquals("Greetings", ((TextField) opened.get(3)).getString());
        assertTrue(((ChoiceGroup) opened.get(5)).isSelected(0));
        assertEquals("other@example.test", ((ChoiceGroup) opened.get(5)).getString(1));
        assertEquals("Characters:11\nPrivet\nYolka\n", ((StringItem) opened.get(6)).getText());
    }

    @Test
    public void refusesMissingRecipientsBadAddressesAndMissingAttachments() throws Exception {
        MessageEditForm form = newMessage("");
        Phone.press(10);
        assertEquals(MailMan.getText("e00"), Phone.shown(Alert.class).getString());
        MailMan.display.setCurrent(form);
        Phone.shown(form);
        ((TextField) form.get(2)).setString("ann at example");
        Phone.press(11);
        assertEquals(MailMan.getText("e00"), Phone.shown(Alert.class).getString());
        MailMan.display.setCurrent(form);
        Phone.shown(form);
        ((TextField) form.get(2)).setString("ann@example.test");
        ((TextField) form.get(4)).setString("a:\\none.txt");
        Phone.press(10);
        assertEquals(MailMan.getText("e04"), Phone.shown(Alert.class).getString());
        MailMan.display.setCurrent(form);
        Phone.shown(form);
        Phone.press(11);
        Phone.shown(outbox);
    }

    @Test
    public void asksBeforeDroppingAnEditOrTheMessage() throws Exception {
        MessageEditForm form = newMessage("ann@example.test");
        int listed = outbox.size();
        typeBlock(form, 1, "kept");
        Phone.press(1);
        TextBox editor = Phone.shown(TextBox.class);
        editor.setString("changed");
        Phone.press(33);
        Phone.shown(Alert.class);
        Phone.press(29);
        Phone.shown(editor);
        assertEquals("changed", editor.getString());
        Phone.press(33);
        Phone.shown(Alert.class);
        Phone.press(31);
        Phone.shown(form);
        assertEquals("Characters:4\nkept\n", ((StringItem) form.get(6)).getText());
        Phone.press(100);
        Phone.shown(Alert.class);
        Phone.press(31);
        Phone.shown(form);
        Phone.press(100);
        Phone.shown(Alert.class);
        Phone.press(101);
        Phone.shown(outbox);
        assertEquals(listed, outbox.size());
    }
}
