package tv.fenvavex.xdtv.domain.user;

import io.a.k;

import java.util.List;

import tv.fenvavex.xdtv.domain.usecase.UseCase;
import tv.fenvavex.xdtv.presentation.module.userpage.model.UserPageSubjectModel;

/**
 * Its result type comes from the presentation layer's userpage model package.
 */
public class UserPageSubjectUseCase extends UseCase<List<UserPageSubjectModel>,
        String> {
    @Override
    public k<List<UserPageSubjectModel>> buildUseCaseObservable(String s) {
        return null;
    }
}
