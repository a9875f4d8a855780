/** A node of a NodeList: its link and its flag bits. */
abstract class ListNode {
    ListNode next;
    int flags;

    /** The line that shows the node in a list. */
    abstract String getLabel();
}
