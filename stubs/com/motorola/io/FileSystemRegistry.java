/*
 * Stand-in for the Motorola phones' list of file system roots, which no registry serves: each
 * subfolder of the folder named by the system property phone.files is one root, such as "a:/".
 */
package com.motorola.io;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

public class FileSystemRegistry {
    public static String[] listRoots() {
        File base = new File(System.getProperty("phone.files", "."));
        String[] names = base.list();
        Vector roots = new Vector();
        for (int i = 0; names != null && i < names.length; i++) {
            if (new File(base, names[i]).isDirectory()) {
                roots.addElement(names[i] + ":/");
            }
        }
        String[] list = new String[roots.size()];
        roots.copyInto(list);
        Arrays.sort(list);
        return list;
    }
}
