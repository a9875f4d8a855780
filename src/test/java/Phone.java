import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import org.microemu.app.Headless;

/** MailMan in a MicroEmulator inside the test's JVM, worked as a user works the phone. */
class Phone {
    static File folder;
    static List outbox;

    /**
     * Starts MailMan on a new phone folder (root a:, an address book of four, three contacts) with
     * the shipped JAD's settings, changed by "key: value" lines, and gives the outbox.
     */
    static List start(String... settings) throws Exception {
        folder = Files.createTempDirectory("phone").toFile();
        File store = new File(folder, "a/mobile/email");
        store.mkdirs();
        Files.writeString(store.toPath().resolve("addrbook.txt"), "1;Cid Moe;cid@example.test\n"
                + "2;Dee Roe;dee@example.test;256\n3;Eli Fox;eli@example.test\n4;Fay Gun;fay@example.test\n");
        Files.writeString(folder.toPath().resolve("contacts.vcf"), "BEGIN:VCARD\nFN:Zed Zog\nEMAIL:zed@example.test\n"
                + "END:VCARD\nBEGIN:VCARD\nFN:Bob Nil\nEND:VCARD\nBEGIN:VCARD\nFN:Amy Ash\nEMAIL;TYPE=INTERNET:amy@example.test\n");
        System.setProperty("phone.files", folder.getPath());
        System.setProperty("phone.contacts", folder.getPath() + "/contacts.vcf");
        String jad = Files.readString(Path.of("src/main/jad/MailMan.jad"));
        for (String setting : settings) {
            jad = jad.replaceAll("(?m)^" + setting.substring(0, setting.indexOf(':') + 1) + ".*\n", "") + setting + "\n";
        }
        Path file = folder.toPath().resolve("MailMan.jad");
        Files.writeString(file, jad);
        Headless.main(new String[] {"--appclassloader", "system", "MailMan", "--propertiesjad", file.toString()});
        outbox = shown(List.class);
        return outbox;
    }

    /** Opens a new message from the outbox, with that To field. */
    static MessageEditForm compose(String to) throws Exception {
        MailMan.display.setCurrent(outbox);
        shown(outbox);
        press(1);
        MessageEditForm form = shown(MessageEditForm.class);
        // To is the first of the five items that follow the groups.
        ((TextField) form.get(form.size() - 5)).setString(to);
        return form;
    }

    /** Types a text block through the block editor of that command, and saves it. */
    static void block(Form form, int command, String text) throws Exception {
        press(command);
        shown(TextBox.class).setString(text);
        press(30);
        shown(form);
    }

    /** The first message of the outbox file, read afresh. */
    static MessageData stored() {
        NodeList list = new NodeList(1);
        list.load(0);
        return (MessageData) list.head;
    }

    /** Waits until a screen of that class is shown, and gives it. */
    static <T> T shown(Class<T> type) throws InterruptedException {
        for (int i = 0; i < 200 && !type.isInstance(MailMan.display.getCurrent()); i++) {
            Thread.sleep(25);
        }
        return type.cast(MailMan.display.getCurrent());
    }

    /** Waits until that screen is shown. */
    static void shown(Displayable screen) throws InterruptedException {
        for (int i = 0; i < 200 && MailMan.display.getCurrent() != screen; i++) {
            Thread.sleep(25);
        }
        if (MailMan.display.getCurrent() != screen) {
            throw new AssertionError("shown instead: " + MailMan.display.getCurrent());
        }
    }

    /** Chooses the command of that priority on the screen shown. */
    static void press(int priority) throws Exception {
        Displayable screen = MailMan.display.getCurrent();
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        for (Object command : (Vector) commands.invoke(screen)) {
            if (((Command) command).getPriority() == priority) {
                listener(screen).commandAction((Command) command, screen);
                return;
            }
        }
        throw new AssertionError("no command " + priority + " on " + screen.getTitle());
    }

    /** Chooses an entry of the list shown. */
    static void select(int index) throws Exception {
        List list = (List) MailMan.display.getCurrent();
        list.setSelectedIndex(index, true);
        listener(list).commandAction(List.SELECT_COMMAND, list);
    }

    /** Chooses the trailing entry of a group of the form, then entries of the list it opens, then ok. */
    static List pick(Form form, int group, int ok, int... entries) throws Exception {
        ChoiceGroup choices = (ChoiceGroup) form.get(group);
        choices.setSelectedIndex(choices.size() - 1, true);
        ((ItemStateListener) form).itemStateChanged(choices);
        List list = shown(List.class);
        for (int entry : entries) {
            list.setSelectedIndex(entry, true);
        }
        press(ok);
        shown(form);
        return list;
    }

    private static CommandListener listener(Displayable screen) throws Exception {
        Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
        listener.setAccessible(true);
        return (CommandListener) listener.invoke(screen);
    }
}
