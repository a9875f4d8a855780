/*
 * Stand-in for the Motorola phone's file: protocol, which MicroEmulator looks up by this name:
 * file:///a/mobile/note.txt is the file mobile/note.txt in the subfolder a of the folder named by
 * the system property phone.files.
 */
package com.sun.cdc.io.j2me.file;

import com.motorola.io.FileConnection;
import com.sun.cdc.io.ConnectionBaseInterface;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import javax.microedition.io.Connection;

public class Protocol implements ConnectionBaseInterface, FileConnection {
    private String path;
    private File file;

    /** name is the URL without "file:", such as ///a/mobile/. */
    public Connection openPrim(String name, int mode, boolean timeouts) {
        int start = 0;
        while (start < name.length() && name.charAt(start) == '/') {
            start++;
        }
        path = "/" + name.substring(start);
        file = new File(System.getProperty("phone.files", "."), path);
        return this;
    }

    public String[] list() throws IOException {
        String[] names = file.list();
        if (names == null) {
            throw new IOException("Not a folder: " + path);
        }
        Arrays.sort(names);
        for (int i = 0; i < names.length; i++) {
            names[i] = path + names[i] + (new File(file, names[i]).isDirectory() ? "/" : "");
        }
        return names;
    }

    public boolean exists() {
        return file.exists();
    }

    public boolean create() throws IOException {
        return path.endsWith("/") ? file.mkdir() : file.createNewFile();
    }

    public void delete() throws IOException {
        if (!file.delete()) {
            throw new IOException("Can't delete " + path);
        }
    }

    public long fileSize() throws IOException {
        if (!file.isFile()) {
            throw new IOException("No file " + path);
        }
        return file.length();
    }

    public long availableSize() {
        return file.getUsableSpace();
    }

    public InputStream openInputStream() throws IOException {
        return new FileInputStream(file);
    }

    public DataInputStream openDataInputStream() throws IOException {
        return new DataInputStream(openInputStream());
    }

    public OutputStream openOutputStream() throws IOException {
        return new FileOutputStream(file);
    }

    public DataOutputStream openDataOutputStream() throws IOException {
        return new DataOutputStream(openOutputStream());
    }

    /**
     * Closing does nothing in this stub, so the connection stays usable afterwards, unlike a
     * Generic Connection Framework connection, where any I/O method called after close throws
     * IOException.
     */
    public void close() {
    }
}
