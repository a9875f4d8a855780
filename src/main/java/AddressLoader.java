/** A module that reads addresses from outside the program, such as the phone's contacts. */
interface AddressLoader {
    String getTitle();

    /** {Vector names, Vector emails}, parallel, or null when nothing can be read. */
    Object[] loadContacts();
}
