/*
 * Maps a subject list type to the use case that fetches its Combo list: DEFAULT gets
 * FetchComboListA and HOTTEST gets FetchComboListB.
 */
package tv.fenvavex.xdtv.presentation.module.subject;

import java.util.List;

import tv.fenvavex.xdtv.domain.model.Combo;
import tv.fenvavex.xdtv.domain.usecase.UseCase;
import tv.fenvavex.xdtv.domain.topic.FetchComboListA;
import tv.fenvavex.xdtv.domain.topic.FetchComboListB;

public class SubjectUseCaseFactory {
  public static UseCase create(SubjectListType type) {
    UseCase<List<Combo>, String> ret = null;
    // Switching on a null enum throws NullPointerException. So passing the null that
    // SubjectListType.instance returns for an out-of-range index fails here.
    switch (type) {
      case DEFAULT:
        ret = new FetchComboListA();
        break;
      case HOTTEST:
        ret = new FetchComboListB();
        break;
    }
    return ret;
  }
}
