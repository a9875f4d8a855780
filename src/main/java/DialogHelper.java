import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Picks a file from the phone's folders through the file module. The answer reaches the listener
 * as a command of priority okId, the file's path then in resultText, or cancelId.
 */
class DialogHelper implements CommandListener {
    private static DialogHelper instance;
    String resultText;
    private CommandListener listener;
    private int cancelId;
    private int okId;
    private List screen;
    // The folder shown, "" for the list of roots
    private String folder;
    private String[] entries;

    static DialogHelper getInstance() {
        if (instance == null) {
            instance = new DialogHelper();
        }
        return instance;
    }

    /** flag is false for the compose form, its one caller; title null gives the default. */
    void show(CommandListener rcv, int cancel, int ok, boolean flag, Display display, String title) {
        listener = rcv;
        cancelId = cancel;
        okId = ok;
        screen = new List(title == null ? MailMan.getText("ot12") : title, List.IMPLICIT);
        screen.addCommand(new Command(MailMan.getText("mi00"), Command.BACK, 1));
        screen.setCommandListener(this);
        showFolder("");
        display.setCurrent(screen);
    }

    /** Lists a folder, or the roots for ""; one that can't be read leaves the list as it was. */
    private void showFolder(String path) {
        String[] list = path.length() == 0 ? MailMan.files.listRoots() : MailMan.files.listDirectory(path);
        if (list == null) {
            return;
        }
        folder = path;
        entries = list;
        screen.deleteAll();
        for (int i = 0; i < list.length; i++) {
            screen.append(list[i], null);
        }
    }

    public void commandAction(Command cmd, Displayable src) {
        if (cmd == List.SELECT_COMMAND) {
            String path = folder + entries[screen.getSelectedIndex()];
            // Roots and folders end with a backslash.
            if (path.endsWith("\\")) {
                showFolder(path);
            } else {
                resultText = path;
                listener.commandAction(new Command("", Command.OK, okId), src);
            }
        } else if (folder.length() == 0) {
            listener.commandAction(new Command("", Command.BACK, cancelId), src);
        } else {
            // Back goes up a folder, and from a root to the roots.
            int p = folder.lastIndexOf('\\', folder.length() - 2);
            showFolder(p < 0 ? "" : folder.substring(0, p + 1));
        }
    }
}
