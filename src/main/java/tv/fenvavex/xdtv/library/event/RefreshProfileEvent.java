package tv.fenvavex.xdtv.library.event;

/**
 * Asks the own profile page to reload its header.
 */
public class RefreshProfileEvent {
}
