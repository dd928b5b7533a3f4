/*
 * Copies a LetterModel's six values through setters into a new object whose class marks it as a
 * right-side letter for the list.
 */
package tv.fenvavex.xdtv.presentation.module.message.chat.model;

import tv.fenvavex.xdtv.data.net.model.LetterModel;

public class LetterModelRight
  extends LetterModel
{
  public LetterModelRight(LetterModel letter)
  {
    setContent(letter.getContent());
    setScore(letter.getScore());
    setTime(letter.getTime());
    setType(letter.getType());
    setUid(letter.getUid());
    setLid(letter.getLid());
  }
}
