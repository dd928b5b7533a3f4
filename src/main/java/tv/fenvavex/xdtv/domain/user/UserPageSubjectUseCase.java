/*
 * Declares a use case that takes a String and is typed to produce a list of UserPageSubjectModel
 * through the UseCase base class.
 */
package tv.fenvavex.xdtv.domain.user;

import io.reactivex.Observable;

import java.util.List;

import tv.fenvavex.xdtv.domain.usecase.UseCase;
import tv.fenvavex.xdtv.presentation.module.userpage.model.UserPageSubjectModel;

public class UserPageSubjectUseCase extends UseCase<List<UserPageSubjectModel>,
        String> {
    @Override
    public Observable<List<UserPageSubjectModel>> buildUseCaseObservable(String s) {
        return null;
    }
}
