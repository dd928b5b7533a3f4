package tv.fenvavex.xdtv.domain.topic;

import io.a.k;

import java.util.List;

import tv.fenvavex.xdtv.domain.model.Combo;
import tv.fenvavex.xdtv.domain.usecase.UseCase;

public class FetchComboListB extends UseCase<List<Combo>, String> {
  @Override
  public k<List<Combo>> buildUseCaseObservable(String lang) {
    return null;
  }
}
