/*
 * Stand-in for the Motorola phones' file API, which no registry serves: only the members that
 * MotoFile calls. The phone's file: protocol (com.sun.cdc.io.j2me.file.Protocol) hands it out.
 */
package com.motorola.io;

import java.io.IOException;

import javax.microedition.io.StreamConnection;

public interface FileConnection extends StreamConnection {
    /** The entries of this folder; a folder's entry ends with '/'. */
    String[] list() throws IOException;

    boolean exists();

    /** Creates the file, or the folder when the name ends with '/'; false when it exists. */
    boolean create() throws IOException;

    void delete() throws IOException;

    long fileSize() throws IOException;

    long availableSize();
}
