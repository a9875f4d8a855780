/*
 * Wraps at most one MIDP media Player and forwards vibration and backlight flashing to MailMan's
 * Display. Opening a new stream or resource first closes any current player. The class listens to
 * its own player and closes it at end of media.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * Players are started, stopped and closed through the flag bits noted
 * on controlPlayer.
 */
class MidpMediaPlayer implements MediaPlayback, PlayerListener {
    /**
     * Null once closed, and then controlPlayer does nothing.
     */
    Player mediaPlayer = null;

    public int hasPlayer() {
        if (mediaPlayer != null) {
            return 1;
        }
        return 0;
    }

    public void openStream(InputStream stream, String type) throws Exception {
        if (mediaPlayer != null) {
            controlPlayer(10);
        }
        mediaPlayer = null;
        mediaPlayer = Manager.createPlayer(stream, type);
        mediaPlayer.addPlayerListener(this);
    }

    public void openResource(String resource, int flags) throws Exception {
        if (mediaPlayer != null) {
            controlPlayer(10);
        }
        mediaPlayer = null;
        // With flag bit 1, the resource is read from the class path as MIDI. Otherwise the string
        // is passed to Manager as a locator.
        if ((flags & 1) != 0) {
            mediaPlayer = Manager.createPlayer(getClass().getResourceAsStream(resource), "audio/midi");
        } else {
            mediaPlayer = Manager.createPlayer(resource);
        }
        mediaPlayer.addPlayerListener(this);
    }

    public void playerUpdate(Player player, String event, Object data) {
        // An event from a player that has already been replaced does not close the current one.
        if (event == PlayerListener.END_OF_MEDIA && player == mediaPlayer) {
            controlPlayer(8);
        }
    }

    public void vibrate(int duration) {
        MailMan.display.vibrate(duration);
    }

    // flag bits: 1 starts, 2 stops, 8 closes and releases the player
    public void controlPlayer(int flags) {
        if (mediaPlayer == null) {
            return;
        }
        try {
            if ((flags & 1) != 0) {
                mediaPlayer.start();
            }
            if ((flags & 2) != 0) {
                mediaPlayer.stop();
            }
        } catch (Throwable e) {
        }
        try {
            if ((flags & 8) == 0) {
                return;
            }
            mediaPlayer.close();
            mediaPlayer = null;
            return;
        } catch (Throwable e2) {
            return;
        }
    }

    public void flashLight(int duration) {
        MailMan.display.flashBacklight(duration);
    }
}
