package tv.fenvavex.xdtv.presentation.module.message.chat.model;

import tv.fenvavex.xdtv.data.net.model.LetterModel;

/**
 * Field-by-field copy of a LetterModel. The separate class marks the letter as left-side.
 */
public class LetterModelLeft
  extends LetterModel
{
  public LetterModelLeft(LetterModel paramLetterModel)
  {
    setContent(paramLetterModel.getContent());
    setScore(paramLetterModel.getScore());
    setTime(paramLetterModel.getTime());
    setType(paramLetterModel.getType());
    setUid(paramLetterModel.getUid());
    setLid(paramLetterModel.getLid());
  }
}
