/*
 * Sends one letter through ApiManager.sendLetter and wraps each LetterModel it emits in a
 * one-element list. Callers therefore get the same List<LetterModel> type as the letter list use
 * case. The query object carries the uid, text and picture strings, which are passed in that
 * order.
 */
package tv.fenvavex.xdtv.domain.usecase.chat;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import tv.fenvavex.xdtv.data.net.ApiManager;
import tv.fenvavex.xdtv.data.net.model.LetterModel;
import tv.fenvavex.xdtv.domain.usecase.UseCase;

public class LetterUseCase extends UseCase<List<LetterModel>, LetterUseCase.LetterSearchQuery> {

    @Override
    public Observable<List<LetterModel>> buildUseCaseObservable(LetterSearchQuery letterSearchQuery) {
        // A null letterSearchQuery throws here on field access, before any request is made.
        return ApiManager.getInstance().sendLetter(letterSearchQuery.uid, letterSearchQuery.text, letterSearchQuery.picture).map(new Function<LetterModel, List<LetterModel>>() {
            @Override
            public List<LetterModel> apply(LetterModel letterModel) throws Exception {
                // The capacity is 1 because exactly one element is added. Each emitted LetterModel
                // becomes its own list, so two emissions would give two lists of one item each.
                List<LetterModel> letterModels = new ArrayList<LetterModel>(1);
                letterModels.add(letterModel);
                return letterModels;
            }
        });
    }

    /**
     * picture is the key of an uploaded picture, or null for a letter of text only.
     */
    public static class LetterSearchQuery {
        public String uid;
        public String text;
        public String picture;

        public LetterSearchQuery(String uid, String text, String picture) {
            this.uid = uid;
            this.text = text;
            this.picture = picture;
        }
    }
}
