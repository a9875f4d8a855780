/*
 * Checks that MailMan opens on the Outbox and that its command of priority 1 shows a compose form
 * with seven items.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

import org.junit.Test;

public class OutboxTest {
    @Test
    public void startsOnTheOutboxWhoseNewCommandShowsTheComposeForm() throws Exception {
        List outbox = Phone.start();
        assertEquals("Outbox", outbox.getTitle());
        Phone.press(1);
        Form form = Phone.shown(MessageEditForm.class);
        // To is third of seven, so form.size() - 5 points at it, as Phone.compose expects.
        String[] labels = {"Address book", "Phone contacts", "To", "Subject", "Attachment", "Options", "Text"};
        assertEquals(labels.length, form.size());
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], form.get(i).getLabel());
        }
    }
}
