/*
 * Runs the sound side of playback on a dedicated HandlerThread. The player thread posts its
 * commands through sendMessage, and handleMessage applies them one at a time on that thread. play
 * creates the AudioTrack on first use and starts a self-reposting PUMP loop. Each pump reads a
 * mixed chunk from the composition, writes it and recomputes playingTime from the track's playback
 * head. Only generation and playingTime are read from other threads, which is why only those two
 * fields are volatile.
 */
package tv.fenvavex.videocore.player;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.nio.ByteBuffer;

import tv.fenvavex.videocore.Composition;
import tv.fenvavex.videocore.edit.AudioMixer;

/**
 * Plays the composition's sound through an AudioTrack on its own thread and gives the clock the
 * video follows: playingTime (µs) is the time of the sound being heard. The player thread mirrors
 * its messages here (1 composition, 2 play, 3 pause, 4 stop, 5 seek, 6 release, -1 finished),
 * each stamped; generation is the stamp of the last one handled, so a clock read under an older
 * stamp is not used.
 */
public class AudioSync implements Handler.Callback {
    /**
     * Internal codes kept apart from the player's 1..6; sendMessage remaps the player's -1 to
     * FINISHED so that it gets its own case label.
     */
    private static final int PUMP = 100;
    private static final int FINISHED = 101;

    /**
     * Written only after a message has been fully handled, so a reader that sees a stamp also sees
     * that message's effects, such as a seek's playingTime.
     */
    public volatile long generation = 0;
    public volatile long playingTime = -1;

    private final Handler mainHandler;
    private final Handler playerHandler;
    private final HandlerThread thread;
    private final Handler handler;
    private Composition composition;
    private AudioTrack audioTrack;
    private boolean playing;
    /**
     * -1 means the next pump takes its chunk's time as the start of the clock and resets
     * framesWritten; stop and seek set it back to -1.
     */
    private long baseTime = -1;
    /**
     * Counts stereo 16-bit frames, so each frame is 4 bytes of written data.
     */
    private long framesWritten;

    public AudioSync(Handler mainHandler, Handler playerHandler) {
        this.mainHandler = mainHandler;
        this.playerHandler = playerHandler;
        thread = new HandlerThread("PlayerAudioThread");
        thread.start();
        // Binding to this thread's looper runs handleMessage, play, pause, pump and release all on
        // one thread, so the fields that are not volatile need no lock.
        handler = new Handler(thread.getLooper(), this);
    }

    public void sendMessage(int what, Object obj, String from, long generation) {
        // The from argument is not used here; the payload and its stamp travel together as a
        // two-element array that handleMessage unpacks.
        Message m = handler.obtainMessage(what == -1 ? FINISHED : what, new Object[]{obj, generation});
        m.sendToTarget();
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == PUMP) {
            pump();
            return true;
        }
        Object[] data = (Object[]) msg.obj;
        // Payloads wrapped in a PlayerMessage are unwrapped, so the cases below see the bare
        // Composition or Long.
        Object obj = data[0] instanceof PlayerMessage ? ((PlayerMessage) data[0]).payload : data[0];
        switch (msg.what) {
            case 1:
                if (obj instanceof Composition) {
                    composition = (Composition) obj;
                }
                break;
            case 2:
                play();
                break;
            case 3:
            // The end of the composition is handled exactly like a pause.
            case FINISHED:
                pause();
                break;
            case 4:
                // Stop also drops any queued audio and clears baseTime, so the next play restarts
                // the clock from the next sample read.
                pause();
                if (audioTrack != null) {
                    audioTrack.flush();
                }
                baseTime = -1;
                break;
            case 5:
                if (obj instanceof Long) {
                    if (audioTrack != null) {
                        // Pausing and flushing drop the audio queued from the old position, and
                        // the track resumes only if it was playing. playingTime jumps straight to
                        // the target, so the video follows the seek before the next pump runs.
                        audioTrack.pause();
                        audioTrack.flush();
                        if (playing) audioTrack.play();
                    }
                    baseTime = -1;
                    playingTime = (Long) obj;
                }
                break;
            case 6:
                release();
                break;
            default:
                break;
        }
        // PUMP returned early above, so only real commands move the stamp. Unknown codes still
        // record theirs.
        generation = (Long) data[1];
        return true;
    }

    private void play() {
        if (composition == null) {
            return;
        }
        if (audioTrack == null) {
            // The track buffer is the platform minimum, but never less than 8192 bytes.
            int min = AudioTrack.getMinBufferSize(AudioMixer.OUTPUT_RATE, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, AudioMixer.OUTPUT_RATE, AudioFormat.CHANNEL_OUT_STEREO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(min, 8192), AudioTrack.MODE_STREAM);
        }
        playing = true;
        audioTrack.play();
        // Clearing pending pumps first keeps a single pump loop even if play arrives twice.
        handler.removeMessages(PUMP);
        handler.sendEmptyMessage(PUMP);
    }

    private void pause() {
        playing = false;
        handler.removeMessages(PUMP);
        if (audioTrack != null) {
            audioTrack.pause();
        }
    }

    /**
     * Writes one chunk and comes back while playing; the blocking write paces it.
     */
    private void pump() {
        if (!playing || composition == null || audioTrack == null) {
            return;
        }
        long time = composition.readAudioSample();
        // A negative time ends the loop: playing is cleared and no further PUMP is queued.
        if (time < 0) {
            playing = false;
            return;
        }
        ByteBuffer buffer = composition.getAudioBuffer();
        if (baseTime < 0) {
            baseTime = time;
            framesWritten = 0;
            // The first chunk after a reset flushes the track, so leftover audio cannot shift the
            // new clock.
            audioTrack.flush();
        }
        int bytes = buffer.remaining();
        byte[] data = new byte[bytes];
        buffer.get(data);
        audioTrack.write(data, 0, bytes);
        framesWritten += bytes / 4;
        // Capping at framesWritten keeps the head from running ahead of the data. For example,
        // with baseTime 2000000 and the head at OUTPUT_RATE frames (one second), playingTime
        // becomes 3000000.
        long heard = Math.min(audioTrack.getPlaybackHeadPosition(), framesWritten);
        playingTime = baseTime + heard * 1000000L / AudioMixer.OUTPUT_RATE;
        handler.sendEmptyMessage(PUMP);
    }

    /**
     * Frees the track, ends this thread and then, a moment later, the player thread (message 0).
     */
    private void release() {
        pause();
        if (audioTrack != null) {
            audioTrack.release();
            audioTrack = null;
        }
        composition = null;
        // quitSafely lets messages that are already due finish, then stops the looper; this
        // instance cannot be restarted afterwards.
        thread.quitSafely();
        if (playerHandler != null) {
            // Message 0 goes to the player thread 100 ms later, after this thread has had time to
            // wind down.
            playerHandler.sendEmptyMessageDelayed(0, 100);
        }
    }
}
