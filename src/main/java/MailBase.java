import java.io.IOException;

/**
 * The file module, one implementation per phone family (MotoFile on Motorola), in MailMan.files.
 * Paths take the phone's form, such as a:\mobile\email\; a trailing backslash names a folder.
 */
abstract class MailBase {
    public abstract MailBase open(String path, int mode);

    public abstract int read(byte[] buf, int offset, int length) throws IOException;

    public abstract void write(byte[] buf, int offset, int length) throws IOException;

    public abstract void closeStreams();

    public abstract int size();

    public abstract boolean exists(String name);

    public abstract void deleteFile(String name);

    public abstract String[] listRoots();

    public abstract String[] listDirectory(String startDir);

    public abstract String getStorePath();

    /** Creates each missing folder above path, below its root. */
    static void prepareDirectories(String path) {
        for (int i = path.indexOf('\\') + 1; (i = path.indexOf('\\', i) + 1) > 0 && i < path.length();) {
            String dir = path.substring(0, i);
            if (!MailMan.files.exists(dir)) {
                // Mode 16 alone creates the folder and, with nothing to read or write, gives null.
                MailMan.files.open(dir, 16);
            }
        }
    }

    static boolean isValidPath(String path) {
        return MailMan.files.exists(path);
    }

    /** The whole file, or null when it can't be read. */
    static byte[] readFile(String path) {
        MailBase file = MailMan.files.open(path, 2);
        if (file == null) {
            return null;
        }
        try {
            byte[] data = new byte[file.size()];
            file.read(data, 0, data.length);
            return data;
        } catch (IOException e) {
            return null;
        } finally {
            file.closeStreams();
        }
    }
}
