/*
 * Wraps one media player. play ignores calls while disabled or while the same file is already
 * started, maps the file extension to a MIME type, closes any previous player, builds a new one
 * from a classpath resource and hands the start to a fresh thread running run, which realizes,
 * prefetches, sets the loop count and volume and starts it. stop closes the player;
 * setEnabled(false) stops only playback that loops without end.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Plays one resource at a time; playback is started on a new thread so loading does not block the
 * caller, though a new play waits until the previous one has started.
 */
public final class AudioPlayer implements Runnable {
    /**
     * Off until setEnabled(true) is called; play returns at once while it is false.
     */
    private boolean enabled = false;
    private Player player;
    private String currentFile = null;
    /**
     * Handed to setLoopCount, where -1 loops without end; stopIfLooping acts only on that value.
     */
    private int loopCount = 0;
    private Thread thread;
    /**
     * Volume level on the 0 to 100 scale of VolumeControl.
     */
    private int volume = 70;

    @Override // java.lang.Runnable
    public final synchronized void run() {
        // The player is null when createPlayer failed in play; then nothing starts.
        if (this.player != null) {
            try {
                this.player.realize();
                this.player.prefetch();
                this.player.setLoopCount(this.loopCount);
                ((VolumeControl) this.player.getControl("VolumeControl")).setLevel(this.volume);
                this.player.start();
            } catch (MediaException e) {
                Log.error("AudioPlayer.run():can't play audio", e);
            }
        }
    }

    public final synchronized void play(String fileName, int loops) {
        if (!this.enabled) {
            return;
        }
        // Asking again for the file already playing does nothing.
        if (this.currentFile != null && this.currentFile.equals(fileName) && this.player != null && this.player.getState() == Player.STARTED) {
            Log.debug("repeat play!!!");
            return;
        }
        // pick the MIME type from the file extension
        String mimeType = null;
        // A name without a dot gets no MIME type and throws below.
        int dot = fileName.lastIndexOf('.');
        if (dot >= 0) {
            String extension = fileName.substring(dot + 1).toLowerCase();
            if (extension.equals("mpg") || extension.equals("avi")) {
                mimeType = "video/mpeg";
            } else if (extension.equals("mid") || extension.equals("kar") || extension.equals("wof")) {
                mimeType = "audio/midi";
            } else if (extension.equals("wav")) {
                mimeType = "audio/x-wav";
            } else if (extension.equals("jts")) {
                mimeType = "audio/x-tone-seq";
            } else if (extension.equals("txt")) {
                mimeType = "audio/x-txt";
            } else if (extension.equals("amr")) {
                mimeType = "audio/amr";
            } else if (extension.equals("awb")) {
                mimeType = "audio/amr-wb";
            } else if (extension.equals("gif")) {
                mimeType = "image/gif";
            } else {
                Log.debug("nonsupport file");
            }
        }
        // The name is stored before the checks, so even a rejected name replaces the remembered
        // file.
        this.currentFile = fileName;
        if (this.currentFile == null || mimeType == null) {
            throw new NullPointerException("file null or error extension!!!");
        }
        this.loopCount = loops;
        if (this.player != null) {
            this.player.close();
            this.player = null;
        }
        // A leading slash makes getResourceAsStream look from the jar root rather than from this
        // class's package.
        if (!this.currentFile.startsWith("/")) {
            this.currentFile = "/" + this.currentFile;
        }
        InputStream stream = getClass().getResourceAsStream(this.currentFile);
        try {
            this.player = Manager.createPlayer(stream, mimeType);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (MediaException e) {
            e.printStackTrace();
        }
        // The previous thread reference is dropped without being stopped or joined.
        if (this.thread != null) {
            this.thread = null;
        }
        this.thread = new Thread(this);
        this.thread.start();
    }

    public final void stopIfLooping() {
        // Player states above 0 mean not closed, since CLOSED is 0, so this stops only an open
        // player whose loop count is -1.
        if ((this.player != null ? this.player.getState() : 0) > 0 && this.player != null && this.loopCount == -1 && this.player.getState() > 0) {
            stop();
        }
    }

    public final synchronized void stop() {
        // An already closed player is not closed again.
        if (this.player != null && this.player.getState() != Player.CLOSED) {
            this.player.close();
            this.player = null;
            // The closed player is released and a collection requested to free its memory.
            System.gc();
        }
        this.thread = null;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Disabling stops only endless loops; a sound with a finite loop count plays to its end.
        if (!enabled) {
            stopIfLooping();
        }
    }
}
