/*
 * Collects the publish title and every text entered in stickers and text transitions, and sends
 * them as JSON to a sensitive-word check. The returned stream emits true only when the check
 * passes. Texts are grouped under their sticker type's description, beside the title. The loading
 * indicator is shown at call time and hidden on the UI thread once a response or an error arrives.
 * A failed check shows the server message and lets the stream complete without a value, while an
 * error still reaches the subscriber.
 */
package tv.fenvavex.xdtv.presentation.module.publish.moderation;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.fenvavex.xdtv.data.executor.ExecutorHolder;
import tv.fenvavex.xdtv.data.net.ApiManager;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.GsonHelper;
import tv.fenvavex.xdtv.library.util.LogWrapper;
import tv.fenvavex.xdtv.library.util.Logger2;
import tv.fenvavex.xdtv.library.util.ThreadUtils;
import tv.fenvavex.xdtv.library.util.ToastUtils;
import tv.fenvavex.xdtv.presentation.module.edit.EditSession;
import tv.fenvavex.xdtv.presentation.module.edit.model.ScreenComponentModel;
import tv.fenvavex.xdtv.presentation.module.edit.model.Shot;
import tv.fenvavex.xdtv.presentation.module.edit.model.Sticker;
import tv.fenvavex.xdtv.presentation.module.edit.model.TextConfigCustomData;
import tv.fenvavex.xdtv.presentation.module.publish.view.PublishActivity;

public class PublishChecker {

    public static boolean isGreaterThanFour(int size) {
        return size > 4;
    }

    public static Observable<Boolean> checkAndPublish(PublishActivity context, String publishTitle) {

        Map<String, List<String>> paramMap = new HashMap<>();

        //添加标题到要审查的数据
        paramMap.put("title", CollectionUtils.listOf(publishTitle));

        List<ScreenComponentModel> allModels = new ArrayList<>();
        //获取所有贴纸
        allModels.addAll(EditSession.getInstance().getStickerModels());
        List<Shot> shotList = EditSession.getInstance().getShotList();
        //获取所有的文字转场动画的文字
        if (shotList != null) {
            for (Shot shot : shotList) {
                if (shot.isTransition() && shot.getTransitionModel() != null) {
                    allModels.add(shot.getTransitionModel());
                }
            }
        }

        //分类加入要审查的文字内容
        for (ScreenComponentModel screenComponentModel : allModels) {
            Sticker sticker = screenComponentModel.getSticker();
            // Models with no sticker or no texts add nothing to the request.
            if (sticker == null || CollectionUtils.isEmpty(screenComponentModel.getContentList())) {
                continue;
            }
            // Stickers of the same type share one list, so their texts accumulate under one key in
            // the order they are met.
            List<String> words = paramMap.get(sticker.type.desc);
            if (words == null) {
                words = new ArrayList<>();
            }
            for (TextConfigCustomData textData : screenComponentModel.getContentList()) {
                words.add(textData.text);
            }
            paramMap.put(sticker.type.desc, words);
        }

        //将字符转换成json格式
        String jsonParam = GsonHelper.toJson(paramMap);

        //开启loading
        context.showLoading();

        //开始judge
        return ApiManager.getInstance().checkSensitiveWords("publishVideo", jsonParam)
                .map(apiResponse -> {
                    // The response's success flag is the verdict. Hiding the loading indicator and
                    // any error toast are posted to the UI thread because this code runs on the
                    // executor chosen by subscribeOn.
                    boolean legal = apiResponse.isSuccess();
                    ThreadUtils.runOnUiThread(() -> {
                        context.hideLoading();
                        if (!legal) {
                            ToastUtils.showText(apiResponse.getMsg());
                            LogWrapper.error("PublishTaskManager", "Error code is " + apiResponse.getCode() + ", msg is " + apiResponse.getMsg());
                        }
                    });
                    Logger2.info("PublishTaskManager", "words 『" + jsonParam + "』 is " +
                            (legal ? "legal" : "illegal"));
                    return legal;
                })
                .doOnError(throwable -> ThreadUtils.runOnUiThread(() -> context.hideLoading()))
                .filter(result -> result != null && result)
                .subscribeOn(io.reactivex.schedulers.Schedulers.from(ExecutorHolder.getExecutor()));  //不在主线程执行judge
    }
}
