package tv.fenvavex.xdtv.state;

/**
 * Per-fragment state holder. BaseFragment keeps one; nothing reads it yet.
 */
public class StateHolder {
}
