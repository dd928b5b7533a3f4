/*
 * Sends one string key to ApiManager.getChats and emits the list of ChatModel it returns, with no
 * mapping or error handling of its own.
 */
package tv.fenvavex.xdtv.domain.usecase.chat;

import io.reactivex.Observable;

import java.util.List;

import tv.fenvavex.xdtv.data.net.ApiManager;
import tv.fenvavex.xdtv.data.net.model.ChatModel;
import tv.fenvavex.xdtv.domain.usecase.UseCase;

public class ChatListUseCase extends UseCase<List<ChatModel>, String> {

    @Override
    public Observable<List<ChatModel>> buildUseCaseObservable(String s) {
        return ApiManager.getInstance().getChats(s);
    }
}
