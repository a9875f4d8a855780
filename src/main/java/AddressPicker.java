import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Shows a NodeList. Type 1 is the outbox, the first screen: it opens its messages in
 * MessageEditForm and takes them back through collectPicked. Other types pick nodes: OK marks
 * the chosen ones with flag 128 and hands back to the handler. A command's priority is its id.
 */
class AddressPicker implements ResultHandler, CommandListener {
    NodeList list;
    private int type;
    private List screen;
    private Display display;
    private ResultHandler handler;

    AddressPicker() {
    }

    AddressPicker(String titleKey, int listType, NodeList nodes, boolean multiple) {
        list = nodes;
        type = listType;
        screen = new List(MailMan.getText(titleKey), multiple ? List.MULTIPLE : List.IMPLICIT);
        if (type == 1) {
            screen.addCommand(new Command(MailMan.getText("mm01"), Command.SCREEN, 1));
            screen.addCommand(new Command(MailMan.getText("mm02"), Command.EXIT, 2));
        } else {
            screen.addCommand(new Command(MailMan.getText("mm05"), Command.OK, 1));
            screen.addCommand(new Command(MailMan.getText("mi00"), Command.BACK, 2));
        }
        screen.setCommandListener(this);
    }

    void start(Display disp, ResultHandler rcv) {
        display = disp;
        handler = rcv;
        showEditor();
    }

    /** Lists the nodes afresh, none of them chosen. */
    public void showEditor() {
        screen.deleteAll();
        for (ListNode node = list.head; node != null; node = node.next) {
            screen.append(node.getLabel(), null);
        }
        display.setCurrent(screen);
    }

    /** The outbox stores a message that its form hands back; a new one (mode 0) joins the list. */
    public boolean collectPicked(int mode, ListNode node) {
        if (mode == 0) {
            list.add(node);
        }
        if (!list.save()) {
            MailMan.showError(MailMan.getText("e01"));
            return false;
        }
        return true;
    }

    public void commandAction(Command cmd, Displayable src) {
        int cmdId = cmd.getPriority();
        if (type == 1 && cmd == List.SELECT_COMMAND) {
            ListNode node = list.head;
            for (int i = screen.getSelectedIndex(); i > 0; i--) {
                node = node.next;
            }
            new MessageEditForm(node, MailMan.getText("mm03"), 1).start(display, this);
        } else if (type == 1 && cmdId == 1) {
            new MessageEditForm(new MessageData(), MailMan.getText("mm03"), 0).start(display, this);
        } else if (type == 1) {
            MailMan.midlet.notifyDestroyed();
        } else if (cmdId == 1) {
            int i = 0;
            for (ListNode node = list.head; node != null; node = node.next) {
                node.flags = screen.isSelected(i++) ? node.flags | 128 : node.flags & ~128;
            }
            handler.collectPicked(type, list.head);
        } else {
            handler.showEditor();
        }
    }
}
