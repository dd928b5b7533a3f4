/*
 * Transition choices between clips: none, or a fade in and out.
 */
package tv.fenvavex.videocore;

public enum ClipTransition {
    None,
    FadeInOut
}
