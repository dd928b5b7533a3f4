/*
 * Kind of a MediaClip; the default is NONE, and ClipGroupItem sets AudioClip.
 */
package tv.fenvavex.videocore;

public enum ClipKind {
    NONE,
    AudioClip,
    VideoClip
}
