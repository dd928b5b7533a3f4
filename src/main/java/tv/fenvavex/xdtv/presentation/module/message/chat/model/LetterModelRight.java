package tv.fenvavex.xdtv.presentation.module.message.chat.model;

import tv.fenvavex.xdtv.data.net.model.LetterModel;

/**
 * Field-by-field copy of a LetterModel. The separate class marks the letter as right-side.
 */
public class LetterModelRight
  extends LetterModel
{
  public LetterModelRight(LetterModel paramLetterModel)
  {
    setContent(paramLetterModel.getContent());
    setScore(paramLetterModel.getScore());
    setTime(paramLetterModel.getTime());
    setType(paramLetterModel.getType());
    setUid(paramLetterModel.getUid());
    setLid(paramLetterModel.getLid());
  }
}
