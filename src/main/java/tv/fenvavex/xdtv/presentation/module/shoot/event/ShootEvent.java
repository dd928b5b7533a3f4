/*
 * Declares an empty event type that carries no data.
 */
package tv.fenvavex.xdtv.presentation.module.shoot.event;

public class ShootEvent {
}
