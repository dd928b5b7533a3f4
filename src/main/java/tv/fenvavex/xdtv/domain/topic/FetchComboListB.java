/*
 * Declares a use case from a language string to a list of Combo values; its build method ignores
 * lang and returns null.
 */
package tv.fenvavex.xdtv.domain.topic;

import io.reactivex.Observable;

import java.util.List;

import tv.fenvavex.xdtv.domain.model.Combo;
import tv.fenvavex.xdtv.domain.usecase.UseCase;

public class FetchComboListB extends UseCase<List<Combo>, String> {
  @Override
  public Observable<List<Combo>> buildUseCaseObservable(String lang) {
    return null;
  }
}
