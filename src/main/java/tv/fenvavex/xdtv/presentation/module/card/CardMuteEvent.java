/*
 * Empty event posted to report a change of card mute state.
 */
package tv.fenvavex.xdtv.presentation.module.card;

public class CardMuteEvent {

  public CardMuteEvent() {
  }
}
