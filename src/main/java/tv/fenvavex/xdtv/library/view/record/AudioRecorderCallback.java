package tv.fenvavex.xdtv.library.view.record;

/**
 * audio recorder callback
 */
public interface AudioRecorderCallback {

    /**
     * onStart
     */
    void onStart();

    /**
     * onStop
     */
    void onStop();

    /**
     * onSamples
     *
     * @param samples new result
     */
    void onSamples(short[] samples);

    /**
     * The recording has become long enough to be stopped.
     */
    void onLimitReached();
}
