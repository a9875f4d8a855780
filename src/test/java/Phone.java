import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.app.Headless;

/** MailMan in a MicroEmulator inside the test's JVM, worked as a user works the phone. */
class Phone {
    static File folder;

    /**
     * Starts MailMan on a new phone folder (root a:) with the shipped JAD's settings, changed by
     * "key: value" lines, and gives the outbox.
     */
    static List start(String... settings) throws Exception {
        folder = Files.createTempDirectory("phone").toFile();
        new File(folder, "a").mkdir();
        System.setProperty("phone.files", folder.getPath());
        String jad = Files.readString(Path.of("src/main/jad/MailMan.jad"));
        for (String setting : settings) {
            jad = jad.replaceAll("(?m)^" + setting.substring(0, setting.indexOf(':') + 1) + ".*\n", "") + setting + "\n";
        }
        Path file = folder.toPath().resolve("MailMan.jad");
        Files.writeString(file, jad);
        Headless.main(new String[] {"--appclassloader", "system", "MailMan", "--propertiesjad", file.toString()});
        return shown(List.class);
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

    private static CommandListener listener(Displayable screen) throws Exception {
        Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
        listener.setAccessible(true);
        return (CommandListener) listener.invoke(screen);
    }
}
