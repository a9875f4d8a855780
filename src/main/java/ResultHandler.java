/** A screen that opens another one and takes its result back. */
interface ResultHandler {
    /** Takes what the other screen picked or edited; false refuses it. */
    boolean collectPicked(int mode, ListNode node);

    /** Shows this screen again. */
    void showEditor();
}
