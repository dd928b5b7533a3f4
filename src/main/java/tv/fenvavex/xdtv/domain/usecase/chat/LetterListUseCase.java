/*
 * Fetches one page of letters: the LetterPageQuery fields are unpacked and passed to getLetters,
 * whose list is emitted unchanged.
 */
package tv.fenvavex.xdtv.domain.usecase.chat;

import io.reactivex.Observable;

import java.util.List;

import tv.fenvavex.xdtv.data.net.ApiManager;
import tv.fenvavex.xdtv.data.net.model.LetterModel;
import tv.fenvavex.xdtv.domain.usecase.UseCase;

public class LetterListUseCase extends UseCase<List<LetterModel>, LetterListUseCase.LetterPageQuery> {

    @Override
    public Observable<List<LetterModel>> buildUseCaseObservable(LetterPageQuery letterPageQuery) {
        // uid goes first and page second, matching the order of getLetters.
        return ApiManager.getInstance().getLetters(letterPageQuery.uid, letterPageQuery.page);
    }

    /**
     * Holds the two string arguments in public mutable fields, with no check on either before they
     * reach getLetters.
     */
    public static class LetterPageQuery {
        public String uid;
        public String page;

        public LetterPageQuery(String uid, String page) {
            this.uid = uid;
            this.page = page;
        }
    }
}
