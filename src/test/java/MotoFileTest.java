/*
 * Tests MotoFile on a temporary folder whose only subfolder, a, becomes the single root a:\, with
 * paths written in backslashes. The setup runs once for the class and gives the same MotoFile to
 * MailMan.files. The tests share that folder, so files made by one stay there for the others.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/** MotoFile's rules, on the stand-in's folder: root a: holds mail\box\. */
public class MotoFileTest {
    static MotoFile files = new MotoFile();

    @BeforeClass
    public static void folder() throws Exception {
        File folder = Files.createTempDirectory("phone").toFile();
        new File(folder, "a").mkdir();
        // Opens and listings resolve the root a: to the subfolder a of this folder.
        System.setProperty("phone.files", folder.getPath());
        MailMan.files = files;
    }

    @Test
    public void opensByModeAndGivesNullWhenThereIsNothingToDo() throws Exception {
        // Opening a file that does not exist with mode 2 gives null and creates nothing.
        assertNull(files.open("a:\\mail\\box\\new.txt", 2));
        // 16 makes the folders above the file first.
        MailBase created = files.open("a:\\mail\\box\\new.txt", 17);
        created.closeStreams();
        // Neither mail nor box existed before, so the open with 17 made both folders as well as
        // the file.
        assertTrue(files.exists("a:\\mail\\box\\"));
        assertTrue(files.exists("a:\\mail\\box\\new.txt"));
        assertNull(files.open("a:\\mail\\box\\new.txt", 16));
        assertNull(files.open("a:\\mail\\box\\new.txt", 0));
        files.deleteFile("a:\\mail\\box\\new.txt");
        assertFalse(files.exists("a:\\mail\\box\\new.txt"));
        assertEquals(0, files.size());
    }

    @Test
    public void writesInPassesAndReadsAcrossRefillsToAZeroAtTheEnd() throws Exception {
        byte[] data = new byte[2600];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 7);
        }
        MailBase out = files.open("a:\\data.bin", 17);
        // Writes 2500 bytes from offset 100, so the file holds data[100] to data[2599], the range
        // the last assertion compares.
        out.write(data, 100, 2500);
        out.closeStreams();
        MailBase in = files.open("a:\\data.bin", 2);
        assertEquals(2500, in.size());
        byte[] read = new byte[2500];
        // Each read gives what is left, up to the length asked: 2000 of 2500, then 500 though 1000
        // were asked, then 0, not -1, at the end.
        assertEquals(2000, in.read(read, 0, 2000));
        assertEquals(500, in.read(read, 2000, 1000));
        assertEquals(0, in.read(read, 0, 10));
        in.closeStreams();
        assertArrayEquals(Arrays.copyOfRange(data, 100, 2600), read);
    }

    @Test
    public void listsRootsAndFoldersWithFoldersMarked() throws Exception {
        files.open("a:\\mail\\note.txt", 17).closeStreams();
        files.open("a:\\mail\\box\\x", 17).closeStreams();
        assertArrayEquals(new String[] {"a:\\"}, files.listRoots());
        // Entries come back sorted as bare names, with a folder marked by a trailing backslash,
        // although the file protocol lists them as full paths such as /a/mail/box/.
        assertArrayEquals(new String[] {"box\\", "note.txt"}, files.listDirectory("a:\\mail\\"));
        assertNull(files.listDirectory("a:\\none\\"));
    }
}
