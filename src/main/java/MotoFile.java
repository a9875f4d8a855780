import com.motorola.io.FileConnection;
import com.motorola.io.FileSystemRegistry;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;

class MotoFile extends MailBase {
    private FileConnection connection = null;
    private InputStream inputStream = null;
    private OutputStream outputStream = null;
    private int bufferPos;
    private int bufferLength;
    private byte[] buffer;

    /**
     * Returns bare entry names with backslashes, or null on any error. For a directory entry
     * "a/b/", the trailing slash sends the search back one segment, giving "b\".
     */
    public String[] listDirectory(String startDir) {
        try {
            FileConnection fc = openConnection(startDir);
            String[] names;
            try {
                names = fc.list();
            } finally {
                fc.close();
            }
            for (int i = 0; i < names.length; i++) {
                String name = names[i];
                int pos = name.lastIndexOf('/');
                if (pos + 1 >= name.length()) {
                    pos = name.substring(0, pos).lastIndexOf('/');
                }
                if (pos > 0) {
                    name = name.substring(pos + 1);
                }
                names[i] = name.replace('/', '\\');
            }
            return names;
        } catch (Throwable e) {
            return null;
        }
    }

    public void closeStreams() {
        // Each close has its own try, so a failing stream does not keep the others open.
        try {
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (Throwable e) {
        }
        try {
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (Throwable e2) {
        }
        inputStream = null;
        outputStream = null;
        try {
            connection.close();
        } catch (Throwable e3) {
        }
    }

    public String getStorePath() {
        return Settings.getString("emlStorePath", "a:\\mobile\\email\\");
    }

    public MotoFile() {
        inputStream = null;
        outputStream = null;
    }

    /**
     * Serves the request from a 1024-byte buffer that is refilled only when empty. At end of
     * stream it returns the bytes copied so far, which can be 0 rather than −1. For example, a
     * 1500-byte request on a fresh buffer copies 1024, refills, then copies 476.
     */
    public int read(byte[] buf, int offset, int length) throws IOException {
        int count = 0;
        int remaining = length;
        while (remaining > 0) {
            if (bufferPos >= bufferLength) {
                bufferPos = 0;
                bufferLength = inputStream.read(buffer, 0, 1024);
                if (bufferLength <= 0) {
                    return count;
                }
            }
            int chunk = remaining;
            if (chunk >= bufferLength - bufferPos) {
                chunk = bufferLength - bufferPos;
            }
            if (chunk <= 0) {
                return count;
            }
            System.arraycopy(buffer, bufferPos, buf, offset, chunk);
            count += chunk;
            offset += chunk;
            remaining -= chunk;
            bufferPos += chunk;
        }
        return count;
    }

    public boolean exists(String name) {
        try {
            FileConnection fc = openConnection(name);
            boolean exists = fc.exists();
            fc.close();
            return exists;
        } catch (Throwable e) {
            return false;
        }
    }

    public String[] listRoots() {
        try {
            String[] list = FileSystemRegistry.listRoots();
            if (list != null) {
                for (int i = 0; i < list.length; i++) {
                    list[i] = list[i].replace('/', '\\');
                }
                return list;
            }
            return list;
        } catch (Throwable e2) {
            return null;
        }
    }

    /**
     * Data goes through a 1024-byte staging array with a flush after every chunk. For example,
     * 2500 bytes are written as 1024, 1024 and 452.
     */
    public void write(byte[] buf, int offset, int length) throws IOException {
        byte[] wbuf = new byte[1024];
        int curLen = length;
        while (curLen > 0) {
            int thisPass = curLen;
            if (thisPass > wbuf.length) {
                thisPass = wbuf.length;
            }
            int j = 0;
            while (j < thisPass) {
                wbuf[j] = buf[offset];
                j++;
                offset++;
            }
            outputStream.write(wbuf, 0, thisPass);
            outputStream.flush();
            curLen -= thisPass;
        }
    }

    public int available() {
        try {
            FileConnection fc = openConnection(getStorePath());
            // Free space larger than Integer.MAX_VALUE is clamped to it. A failure gives −1.
            int availableSize = (int) Math.min(fc.availableSize(), Integer.MAX_VALUE);
            fc.close();
            return availableSize;
        } catch (Throwable th) {
            return -1;
        }
    }

    public void deleteFile(String name) {
        try {
            FileConnection fc = openConnection(name);
            try {
                fc.delete();
            } finally {
                fc.close();
            }
        } catch (Throwable e) {
        }
    }

    public int size() {
        try {
            // Gives 0 when no connection is open or the size query fails.
            return (int) connection.fileSize();
        } catch (Throwable e) {
            return 0;
        }
    }

    public int supportsWrite() {
        return 1;
    }

    // mode bits: 16 creates the file, 2 opens for reading, 1 opens for writing
    public MailBase open(String path, int mode) {
        // The current instance is never changed; the result holds its own connection and streams.
        MotoFile result = new MotoFile();
        try {
            result.connection = openConnection(path);
            if ((mode & 16) != 0) {
                MailBase.prepareDirectories(path);
                // Parent directories are prepared first, and a file that cannot be created makes
                // the whole open return null.
                if (!result.connection.create()) {
                    throw new IOException("Can't create file!");
                }
            }
            if ((mode & 2) != 0) {
                result.buffer = new byte[1024];
                result.bufferLength = 0;
                result.bufferPos = 0;
                result.inputStream = ((InputConnection) result.connection).openInputStream();
            }
            if ((mode & 1) != 0) {
                result.outputStream = ((OutputConnection) result.connection).openOutputStream();
            }
            // A mode without bit 1 or bit 2 opens no stream, so the connection is released and
            // null is returned.
            if (result.inputStream == null && result.outputStream == null) {
                result.closeStreams();
                return null;
            }
            return result;
        } catch (Throwable th) {
            result.closeStreams();
            return null;
        }
    }

    public FileConnection openConnection(String arg) throws IOException {
        String str = arg.replace('\\', '/');
        int p = str.indexOf(':');
        if (p >= 0) {
            if (p == 0) {
                str = str.substring(1);
            } else {
                str = new StringBuffer().append(str.substring(0, p)).append(str.substring(p + 1)).toString();
            }
        }
        return (FileConnection) Connector.open(new StringBuffer().append("file:///").append(str).toString());
    }
}
