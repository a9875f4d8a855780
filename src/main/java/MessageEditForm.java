/*
 * Builds a form for editing an outgoing message held in a MessageData node, and writes the result
 * back into the node when it is submitted. Recipients come from two multiple-choice groups, stored
 * addresses and phone contacts, and each group ends with a trigger entry that opens a picker
 * screen. Message text lives in up to eight blocks, each edited in its own TextBox. commandAction
 * dispatches every command by its priority, so priorities act as command ids. These ids come from
 * the form, the block editor, the contact list, and the ids passed to MailMan.confirm and
 * DialogHelper. start must run before user input, because display and resultHandler are only set
 * there.
 */
import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

class MessageEditForm extends Form implements CommandListener, ResultHandler, ItemStateListener {
    Display display;
    ResultHandler resultHandler;
    /**
     * When non-null, a submit hands the node to this handler instead of resultHandler.
     */
    public AddressPicker pickerHost;
    /**
     * Module class loaded by name; when it is null or cannot be instantiated, no contact group is
     * built.
     */
    Class addressListClass;
    MessageData data;
    /**
     * Passed unchanged to collectPicked on submit.
     */
    int formMode;
    private ChoiceGroup optionsGroup;
    private TextField attachmentField;
    /**
     * recipientNames and recipientEmails run in parallel with the contactGroup entries before its
     * trailing trigger, so one index addresses all three.
     */
    Vector recipientNames;
    Vector recipientEmails;
    String fromAddress;
    private ChoiceGroup addressGroup;
    AddressPicker picker;
    /**
     * Source list for the address picker, also handed to SendTask.
     */
    NodeList addressList;
    /**
     * Parallel to the addressGroup entries before its trailing trigger entry.
     */
    private Vector selectedAddresses;
    private TextField toField;
    private TextField subjectField;
    private StringItem summaryItem;
    /**
     * TextBox for the block being edited; showEditor nulls it, so it is only valid while that
     * editor is on screen.
     */
    private TextBox blockEditor;
    Vector textBlocks;
    /**
     * Index into textBlocks of the block open in blockEditor.
     */
    int blockIndex;
    private ChoiceGroup contactGroup;
    /**
     * These static fields hold the contact list, which is built once and reused by every form
     * instance. contactNames and contactEmails are parallel to the list rows.
     */
    static List contactList = null;
    static Vector contactNames;
    static Vector contactEmails;

    /**
     * Called back by the address picker, and returns false when no picker is open. Nodes flagged
     * 128 count as picked. Known ones are reselected; new ones are appended to selectedAddresses
     * and inserted at the index they take there, which keeps the trailing picker entry last.
     */
    public boolean collectPicked(int mode, ListNode sender) {
        if (picker == null) {
            return false;
        }
        // The picker walks the same addressList nodes, so the identity comparison below matches
        // the nodes already held in selectedAddresses.
        for (ListNode node = picker.list.head; node != null; node = node.next) {
            if ((node.flags & 128) != 0) {
                int i = 0;
                while (true) {
                    if (i >= selectedAddresses.size()) {
                        selectedAddresses.addElement(node);
                        addressGroup.insert(i, node.getLabel(), null);
                        addressGroup.setSelectedIndex(i, true);
                        break;
                    } else if (selectedAddresses.elementAt(i) == node) {
                        addressGroup.setSelectedIndex(i, true);
                        break;
                    } else {
                        i++;
                    }
                }
            }
        }
        // This also nulls picker, so a second callback without a new picker returns false.
        showEditor();
        return true;
    }

    public MessageEditForm(ListNode node, String title, int editFormMode) {
        super(title);
        data = (MessageData) node;
        pickerHost = null;
        formMode = editFormMode;
        picker = null;
        addressGroup = null;
        blockEditor = null;
        selectedAddresses = new Vector();
        recipientNames = new Vector();
        recipientEmails = new Vector();
        addressListClass = (Class) MailMan.loadModule("addrlistmodule", true);
        blockIndex = 0;
        // Blocks are copied as strings, so edits do not reach the node until a submit assigns the
        // copy back.
        if (data.textBlocks != null) {
            int cnt = data.textBlocks.size();
            textBlocks = new Vector(cnt);
            int i = 0;
            while (i < cnt) {
                textBlocks.addElement(data.textBlocks.elementAt(i).toString());
                i++;
            }
        } else {
            // A single empty block keeps index 0 valid for the summary and for block editing.
            textBlocks = new Vector(1);
            textBlocks.addElement("");
        }
        if (data.date != 0) {
            append(new StringItem(MailMan.getText("ot00"), MailMan.formatDate(data.date)));
        }
        // The maximum size leaves 64 characters of room beyond the current value. For example, a
        // 20-character address allows 84.
        toField = new TextField(MailMan.getText("ot01"), data.to == null ? "" : data.to, (data.to == null ? 0 : data.to.length()) + 64, TextField.EMAILADDR);
        if (!MailMan.contactsOnly) {
            // With contactsOnly set, this group is never created, and the contact group takes its
            // label instead.
            addressGroup = new ChoiceGroup(MailMan.getText("ot02"), ChoiceGroup.MULTIPLE);
        }
        contactGroup = null;
        if (addressListClass != null) {
            try {
                // Instantiated here only for its title. Any failure leaves contactGroup null, so
                // the contact section is hidden.
                AddressLoader adrldr = (AddressLoader) addressListClass.newInstance();
                if (MailMan.contactsOnly) {
                    contactGroup = new ChoiceGroup(MailMan.getText("ot02"), ChoiceGroup.MULTIPLE);
                } else {
                    contactGroup = new ChoiceGroup(adrldr.getTitle(), ChoiceGroup.MULTIPLE);
                }
            } catch (Throwable th) {
            }
        }
        String tmpStr = data.subject == null ? "" : data.subject;
        // A subject longer than 250 characters is cut to its first 249, which stays within the
        // field's 256 limit.
        if (tmpStr.length() > 250) {
            tmpStr = tmpStr.substring(0, 249);
        }
        subjectField = new TextField(MailMan.getText("ot04"), tmpStr, 256, TextField.ANY);
        optionsGroup = new ChoiceGroup(MailMan.getText("ot05"), ChoiceGroup.MULTIPLE);
        optionsGroup.append(MailMan.getText("ot06"), null);
        // Option 0 mirrors flag bit 4096 of the node and also decides whether updateSummary
        // converts the text.
        optionsGroup.setSelectedIndex(0, (data.flags & 4096) > 0);
        fromAddress = data.from;
        // data.from must be non-null here. When it is empty, the option label falls back to the
        // default sender, but the option stays unselected.
        if (fromAddress.length() == 0) {
            fromAddress = data.getDefaultFrom();
        }
        optionsGroup.append(fromAddress, null);
        optionsGroup.setSelectedIndex(1, data.from.length() > 0);
        summaryItem = new StringItem(MailMan.getText("ot07"), "");
        updateSummary();
        attachmentField = new TextField(MailMan.getText("ot08"), data.attachment, 64, TextField.ANY);
        String tbCmdTitle = MailMan.getText("ot09");
        // The setting is capped at 8 blocks, and the block commands get priorities 1 through
        // tbCnt. For example, tbCnt 3 gives the plain title at priority 1, then title1 at 2 and
        // title2 at 3.
        int tbCnt = Settings.getInt("outTxtBlocks", 1);
        if (tbCnt > 8) {
            tbCnt = 8;
        }
        addCommand(new Command(tbCmdTitle, 1, 1));
        for (int i2 = 1; i2 < tbCnt; i2++) {
            addCommand(new Command(new StringBuffer().append(tbCmdTitle).append(i2).toString(), 1, 1 + i2));
        }
        // Priorities 9, 10 and 11 submit, 12 opens the attachment dialog, and 100 cancels.
        addCommand(new Command(MailMan.getText("ot10"), 1, 9));
        addCommand(new Command(MailMan.getText("ot11"), 1, 10));
        addCommand(new Command(MailMan.getText("mi04"), 1, 11));
        addCommand(new Command(MailMan.getText("ot12"), 1, 12));
        addCommand(new Command(MailMan.getText("mi00"), 2, 100));
        for (int i3 = 0; i3 < MailMan.fromAddresses.size(); i3++) {
            // Sender commands take priority 150 + index, which commandAction maps back to an entry
            // of MailMan.fromAddresses.
            addCommand(new Command(MailMan.getFromAddress(i3), 1, 150 + i3));
        }
        addressList = new NodeList(6);
        addressList.load(0);
        int cnt2 = data.recipientIds == null ? 0 : data.recipientIds.length;
        if (addressGroup != null) {
            ListNode nPtr = addressList.head;
            while (nPtr != null) {
                boolean listed = false;
                boolean setSelected = false;
                // A node is listed when its id appears in recipientIds, and then it is also
                // preselected. A node carrying flag 256 is listed but left unselected.
                for (int k = 0; k < cnt2; k++) {
                    if (((Recipient) nPtr).id == data.recipientIds[k]) {
                        setSelected = true;
                        listed = true;
                        break;
                    }
                }
                if ((nPtr.flags & 256) != 0) {
                    listed = true;
                }
                if (listed) {
                    selectedAddresses.addElement(nPtr);
                    int index = addressGroup.append(nPtr.getLabel(), null);
                    if (setSelected) {
                        addressGroup.setSelectedIndex(index, true);
                    }
                }
                nPtr = nPtr.next;
            }
            // The trigger entry must stay last, because the pickers, showEditor and the submit
            // counting all treat the final index as the trigger.
            addressGroup.append(MailMan.getText("ot13"), null);
            append(addressGroup);
        }
        // Contact recipients saved earlier are restored as selected entries, in step with
        // recipientNames and recipientEmails.
        if (!(data.recipientNames == null || contactGroup == null)) {
            int recCnt = data.recipientNames.size();
            for (int i = 0; i < recCnt; i++) {
                String name = (String) data.recipientNames.elementAt(i);
                String email = (String) data.recipientEmails.elementAt(i);
                recipientNames.addElement(name);
                recipientEmails.addElement(email);
                int index = contactGroup.append(new StringBuffer().append(name).append(' ').append(email).toString(), null);
                contactGroup.setSelectedIndex(index, true);
            }
        }
        if (contactGroup != null) {
            contactGroup.append(MailMan.getText("ot13"), null);
            append(contactGroup);
        }
        append(toField);
        append(subjectField);
        append(attachmentField);
        append(optionsGroup);
        append(summaryItem);
        setItemStateListener(this);
    }

    public void itemStateChanged(Item itm) {
        // Only optionsGroup changes refresh the summary, because option 0 toggles text conversion.
        if (!(itm == null || itm != optionsGroup)) {
            updateSummary();
        }
        // Selecting the trigger opens the picker. The picker reports back through collectPicked,
        // whose showEditor call deselects the trigger so it can fire again.
        if (itm == addressGroup && addressGroup.isSelected(addressGroup.size() - 1)) {
            picker = new AddressPicker("mm04", 6, addressList, true);
            picker.start(display, this);
        }
        if (itm == contactGroup && contactGroup.isSelected(contactGroup.size() - 1)) {
            // Contacts are loaded on the first trigger only, because the list is static. result[0]
            // holds the names and result[1] the emails.
            if (contactList == null && addressListClass != null) {
                try {
                    AddressLoader adrldr = (AddressLoader) addressListClass.newInstance();
                    Object[] result;
                    if (!(adrldr == null || (result = adrldr.loadContacts()) == null)) {
                        Object r = result[0];
                        if (r != null) {
                            contactNames = (Vector) r;
                            contactEmails = (Vector) result[1];
                            contactList = new List(MailMan.getText("ot19"), List.MULTIPLE);
                            int s = contactNames.size();
                            // sort contacts by name, keeping the e-mail list in step
                            for (int i = 0; i < s - 1; i++) {
                                // Each outer pass moves the smallest remaining name down to
                                // position i, and String.compareTo makes the order case-sensitive
                                // by character code. For example, names "b" and "a" are swapped,
                                // and so are their emails.
                                for (int n = s - 2; n >= i; n--) {
                                    if (((String) contactNames.elementAt(n)).compareTo((String) contactNames.elementAt(n + 1)) > 0) {
                                        Object name = contactNames.elementAt(n);
                                        contactNames.setElementAt(contactNames.elementAt(n + 1), n);
                                        contactNames.setElementAt(name, n + 1);
                                        Object email = contactEmails.elementAt(n);
                                        contactEmails.setElementAt(contactEmails.elementAt(n + 1), n);
                                        contactEmails.setElementAt(email, n + 1);
                                    }
                                }
                            }
                            for (int i = 0; i < s; i++) {
                                contactList.append(new StringBuffer().append(contactNames.elementAt(i)).append(' ').append(contactEmails.elementAt(i)).toString(), null);
                            }
                            // Priority 13 merges the checked rows into the form, and priority 31
                            // just returns to the form.
                            contactList.addCommand(new Command("\u041e\u041a", 1, 13));
                            contactList.addCommand(new Command(MailMan.getText("mi00"), 2, 31));
                        }
                    }
                } catch (Throwable th) {
                    // Clearing the static fields after any failure lets the next trigger try to
                    // load again.
                    contactList = null;
                    contactNames = null;
                    contactEmails = null;
                }
            }
            if (contactList != null) {
                // Old checks are cleared, so only rows picked in this visit are merged by command
                // 13.
                int i = 0;
                while (i < contactList.size()) {
                    contactList.setSelectedIndex(i, false);
                    i++;
                }
                display.setCurrent(contactList);
                contactList.setCommandListener(this);
            }
        }
    }

    /**
     * Non-blank blocks are joined with newlines, and the summary shows the character count of the
     * joined text before any conversion. For example, blocks "Hi", "  " and "Bye" join to
     * "Hi\nBye" with count 7. When every block is blank, a fixed text is shown instead.
     */
    void updateSummary() {
        boolean convert = false;
        // Without optionsGroup, conversion stays off.
        if (optionsGroup != null) {
            convert = optionsGroup.isSelected(0);
        }
        StringBuffer text = new StringBuffer();
        int n = textBlocks.size();
        for (int i = 0; i < n; i++) {
            if (((String) textBlocks.elementAt(i)).trim().length() > 0) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append((String) textBlocks.elementAt(i));
            }
        }
        if (text.length() > 0) {
            StringBuffer tmpStr = new StringBuffer();
            tmpStr.append(MailMan.getText("ot14"));
            tmpStr.append(':');
            tmpStr.append(text.length());
            tmpStr.append('\n');
            tmpStr.append(convert ? data.convertText(text.toString()) : text.toString());
            tmpStr.append('\n');
            summaryItem.setText(tmpStr.toString());
            return;
        }
        summaryItem.setText(MailMan.getText("ot15"));
    }

    /**
     * Returns to the form from any sub-screen. The trigger entries are deselected so that
     * selecting them again raises a new state change.
     */
    public void showEditor() {
        if (addressGroup != null) {
            addressGroup.setSelectedIndex(addressGroup.size() - 1, false);
        }
        if (contactGroup != null) {
            contactGroup.setSelectedIndex(contactGroup.size() - 1, false);
        }
        picker = null;
        display.setCurrent(this);
        setCommandListener(this);
        blockEditor = null;
    }

    public void start(Display disp, ResultHandler rcv) {
        display = disp;
        resultHandler = rcv;
        showEditor();
    }

    public void commandAction(Command cmd, Displayable src) {
        if (cmd != null) {
            int cmdId = cmd.getPriority();
            // The range check matches only the sender priorities. For example, with 3 sender
            // addresses, 150–152 map to indexes 0–2, and the chosen address replaces the label of
            // option 1.
            if (cmdId >= 150 && cmdId < MailMan.fromAddresses.size() + 150) {
                optionsGroup.set(1, MailMan.getFromAddress(cmdId - 150), null);
                optionsGroup.setSelectedIndex(1, true);
            } else if (cmdId == 100 || cmdId == 101) {
                // Priority 100 only asks MailMan.confirm with ids 101 and 31. Priority 101 drops
                // the editing state without touching the node, and 31 reshows the form.
                if (cmdId == 100) {
                    MailMan.confirm(this, null, 101, 31);
                    return;
                }
                data = null;
                selectedAddresses = null;
                picker = null;
                addressList = null;
                resultHandler.showEditor();
            } else if (cmdId >= 9 && cmdId <= 11) {
                int addressCount = 0;
                int contactCount = 0;
                if (addressGroup != null) {
                    // Bounding the loop by selectedAddresses, and the contact loop by size − 1,
                    // keeps the trigger entries out of the counts.
                    for (int i = 0; i < selectedAddresses.size(); i++) {
                        if (addressGroup.isSelected(i)) {
                            addressCount++;
                        }
                    }
                }
                if (contactGroup != null) {
                    for (int i2 = 0; i2 < contactGroup.size() - 1; i2++) {
                        if (contactGroup.isSelected(i2)) {
                            contactCount++;
                        }
                    }
                }
                String to = toField.getString().trim();
                String sbj = subjectField.getString().trim();
                String attachment = attachmentField.getString().trim();
                // A submit needs at least one recipient: a checked address, a checked contact or
                // typed text.
                if (addressCount <= 0 && to.length() <= 0 && contactCount <= 0) {
                    MailMan.showError(null);
                } else if (!MailMan.isValidAddress(to)) {
                    MailMan.showError(null);
                } else if (attachment.length() != 0 && cmdId != 11 && !MailBase.isValidPath(attachment)) {
                    MailMan.showError(MailMan.getText("e04"));
                } else {
                    int idIndex = 0;
                    data.to = to;
                    if (optionsGroup.isSelected(1)) {
                        data.from = optionsGroup.getString(1);
                    } else {
                        data.from = "";
                    }
                    data.subject = sbj;
                    // Blank blocks are removed from the end backwards, so removals do not shift
                    // elements not yet checked.
                    for (int i3 = textBlocks.size() - 1; i3 >= 0; i3--) {
                        if (((String) textBlocks.elementAt(i3)).trim().length() == 0) {
                            textBlocks.removeElementAt(i3);
                        }
                    }
                    // The node now holds the same Vector object the form edits.
                    data.textBlocks = textBlocks;
                    data.attachment = attachment;
                    data.recipientIds = null;
                    // recipientList joins the recipients with commas, address names first and then
                    // contact names. For example, addresses A and B plus contact C give "A,B,C".
                    data.recipientList = "";
                    if (addressCount > 0 && addressGroup != null) {
                        // The array is sized by the earlier count, and idIndex fills it in group
                        // order.
                        data.recipientIds = new long[addressCount];
                        for (int i4 = 0; i4 < selectedAddresses.size(); i4++) {
                            if (addressGroup.isSelected(i4)) {
                                data.recipientIds[idIndex] = ((Recipient) selectedAddresses.elementAt(i4)).id;
                                if (data.recipientList.length() > 0) {
                                    data.recipientList = new StringBuffer().append(data.recipientList).append(',').toString();
                                }
                                data.recipientList = new StringBuffer().append(data.recipientList).append(((Recipient) selectedAddresses.elementAt(i4)).name).toString();
                                idIndex++;
                            }
                        }
                    }
                    data.recipientNames = null;
                    data.recipientEmails = null;
                    if (contactCount > 0) {
                        data.recipientNames = new Vector(contactCount);
                        data.recipientEmails = new Vector(contactCount);
                        for (int i5 = 0; i5 < contactGroup.size() - 1; i5++) {
                            if (contactGroup.isSelected(i5)) {
                                // The index of a group entry is valid for recipientNames and
                                // recipientEmails because the vectors run parallel to the group.
                                String tmpStr = (String) recipientNames.elementAt(i5);
                                data.recipientNames.addElement(tmpStr);
                                data.recipientEmails.addElement(recipientEmails.elementAt(i5));
                                if (data.recipientList.length() > 0) {
                                    data.recipientList = new StringBuffer().append(data.recipientList).append(',').toString();
                                }
                                data.recipientList = new StringBuffer().append(data.recipientList).append(tmpStr).toString();
                            }
                        }
                    }
                    data.date = 0;
                    data.sentInfo = null;
                    // The mask 65280 (0xFF00) clears bits 8–15, which include 256 and 4096, so
                    // those two bits are set again only as chosen in this submit.
                    data.flags &= ~65280;
                    if (optionsGroup != null && optionsGroup.isSelected(0)) {
                        data.flags |= 4096;
                    }
                    data.timestamp = -System.currentTimeMillis();
                    // Priorities 9 and 10 set flag 256, and priority 11 does not.
                    if (cmdId < 11) {
                        data.flags |= 256;
                    }
                    ResultHandler rh = pickerHost != null ? pickerHost : resultHandler;
                    // When the handler returns false, the form stays as it is.
                    if (rh.collectPicked(formMode, data)) {
                        if (cmdId == 9) {
                            try {
                                AddressPicker picker2 = (AddressPicker) rh;
                                try {
                                    if (!picker2.getClass().isInstance(new AddressPicker())) {
                                        picker2 = null;
                                    }
                                } catch (Throwable e) {
                                    picker2 = null;
                                }
                                // The SendTask returns to resultHandler when the exitSendNow
                                // setting is 1, which is also its default, and to this form
                                // otherwise.
                                SendTask sendTask = new SendTask(MailMan.getText("co00"), display, picker2, Settings.getInt("exitSendNow", 1) == 1 ? resultHandler : this, true, data, addressList);
                                sendTask.execute();
                                return;
                            } catch (Throwable th) {
                                MailMan.showError(new StringBuffer().append("Error: ").append(th.getMessage()).toString());
                                return;
                            }
                        } else {
                            // Priorities 10 and 11 finish here. They drop the editing state and
                            // return control to resultHandler.
                            data = null;
                            selectedAddresses = null;
                            picker = null;
                            addressList = null;
                            resultHandler.showEditor();
                        }
                    }
                }
            } else if (cmdId < 1 || cmdId > 8) {
                if (cmdId == 33) {
                    // Cancel in the block editor returns at once when the text is unchanged.
                    // Otherwise it asks MailMan.confirm with ids 31 (leave to the form) and 29
                    // (back to the editor).
                    if (blockEditor.getString().equals(textBlocks.elementAt(blockIndex))) {
                        showEditor();
                    } else {
                        MailMan.confirm(this, null, 31, 29);
                    }
                } else if (cmdId == 29) {
                    display.setCurrent(blockEditor);
                    blockEditor.setCommandListener(this);
                } else if (cmdId == 31) {
                    showEditor();
                } else if (cmdId != 12 && cmdId != 15) {
                    if (cmdId == 32) {
                        // 32 inserts a newline at the caret, and 39 clears the box.
                        blockEditor.insert("\n", blockEditor.getCaretPosition());
                    } else if (cmdId == 39) {
                        blockEditor.setString("");
                    } else if (cmdId == 30) {
                        // Priority 30 stores the edited text into its slot and refreshes the
                        // summary.
                        textBlocks.setElementAt(blockEditor.getString(), blockIndex);
                        updateSummary();
                        showEditor();
                    } else if (cmdId == 13 && contactList != null && contactGroup != null) {
                        int size = contactList.size();
                        for (int i6 = 0; i6 < size; i6++) {
                            if (contactList.isSelected(i6)) {
                                Object name = contactNames.elementAt(i6);
                                String email = (String) contactEmails.elementAt(i6);
                                int n = recipientNames.size();
                                int i = 0;
                                while (true) {
                                    if (i >= n) {
                                        recipientNames.addElement(name);
                                        recipientEmails.addElement(email);
                                        contactGroup.insert(n, new StringBuffer().append(name.toString()).append(' ').append(email).toString(), null);
                                        contactGroup.setSelectedIndex(n, true);
                                        break;
                                    } else if (((String) recipientEmails.elementAt(i)).equals(email)) {
                                        recipientNames.setElementAt(name, i);
                                        contactGroup.setSelectedIndex(i, true);
                                        break;
                                    } else {
                                        i++;
                                    }
                                }
                            }
                        }
                        showEditor();
                    }
                } else {
                    // Priority 12 opens the shared dialog with this form as its listener and ids
                    // 31 and 15. Id 15 comes back with resultText, which is copied into the
                    // attachment field.
                    DialogHelper dialog = DialogHelper.getInstance();
                    if (cmdId == 15) {
                        attachmentField.setString(dialog.resultText);
                        showEditor();
                        return;
                    }
                    dialog.show(this, 31, 15, false, display, null);
                }
            } else {
                // Priorities 1–8 map to block indexes 0–7. Missing blocks are padded with empty
                // strings, so picking block 3 while one block exists adds two.
                blockIndex = cmdId - 1;
                try {
                    while (textBlocks.size() <= blockIndex) {
                        textBlocks.addElement("");
                    }
                    String str = (String) textBlocks.elementAt(blockIndex);
                    blockEditor = null;
                    blockEditor = new TextBox(MailMan.getText("ot17"), str, 4096, TextField.ANY);
                    blockEditor.addCommand(new Command(MailMan.getText("mi04"), 4, 30));
                    blockEditor.addCommand(new Command(MailMan.getText("mi00"), 2, 33));
                    blockEditor.addCommand(new Command(MailMan.getText("mi07"), 1, 32));
                    blockEditor.addCommand(new Command(MailMan.getText("mi06"), 1, 39));
                    display.setCurrent(blockEditor);
                    blockEditor.setCommandListener(this);
                } catch (Throwable th2) {
                    // For example, the TextBox constructor throws when the text is longer than its
                    // 4096 maximum. The form is then shown with the error message.
                    blockEditor = null;
                    showEditor();
                    MailMan.showError(th2.getMessage());
                }
            }
        }
    }
}
