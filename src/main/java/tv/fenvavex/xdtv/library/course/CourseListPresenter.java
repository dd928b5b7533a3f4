/*
 * Loads and pages the tutorial list for one course category inside a card list. onCreate or
 * setCategory stores the category, creates a new CourseListUseCase and calls loadData. loadData
 * builds the request from the category, its selected subcategory and the paging cursor in the
 * inherited state. It then passes the tutorials and the next cursor to handleResult. Each
 * completed request is followed by loadMore and by dismissing the loading indicator, while an
 * error goes to onLoadError.
 */
package tv.fenvavex.xdtv.library.course;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.domain.usecase.ErrorToastSubscriber;
import tv.fenvavex.xdtv.domain.usecase.UseCase;
import tv.fenvavex.xdtv.library.course.model.CourseCategory;
import tv.fenvavex.xdtv.library.course.model.CourseItem;
import tv.fenvavex.xdtv.library.course.model.CourseListModel;
import tv.fenvavex.xdtv.library.course.model.CourseSubCategory;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.StringUtils;
import tv.fenvavex.xdtv.presentation.module.card.CardListPresenter;
import tv.fenvavex.xdtv.presentation.module.common.empty.EmptyModel;
import tv.fenvavex.xdtv.presentation.module.home.provider.CardItemProvider;

public class CourseListPresenter extends CardListPresenter<CourseListFragment, CourseItem> implements CardItemProvider.ItemActionListener {

    public CourseCategory category;

    public CourseListPresenter(CourseListFragment view) {
        super(view);
        this.cardVisible = true;
    }

    @Override protected boolean canAutoPlay() {
        return true;
    }

    @Override public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // 接收参数
        this.category = bundle.getParcelable("category");
        // 获取先的数据
        this.disposable = createDisposable();
        loadData();
    }

    public void setCategory(CourseCategory category) {
        // A null category is ignored, so the current category and list stay as they are.
        if (category != null) {
            this.category = category;
            this.disposable = createDisposable();
            loadData();
        }
    }

    @Override public EmptyModel createEmptyItem() {
        return new EmptyModel(ResourceUtils.getString(R.string.ea));
    }

    @Override protected UseCase createDisposable() {
        return new CourseListUseCase();
    }

    @Override public void loadData() {
        setLoading(false);
        final CourseListRequestParams requestParams = buildRequestParams();
        // 如果为空的时候, 需要重新创建一下
        if (disposable == null) {
            disposable = createDisposable();
        }
        this.disposable.execute(new ErrorToastSubscriber<CourseListModel>() {
            @Override public void onNext(CourseListModel model) {
                List<CourseItem> list = new ArrayList<>();
                // With no tutorials, the list is empty and the cursor passed on is "". Otherwise
                // the last tutorial's tuId becomes the cursor: tutorials ending with tuId "57"
                // give "57".
                String lastScore = "";
                if (!CollectionUtils.isEmpty(model.tutorials)) {
                    list.addAll(model.tutorials);
                    lastScore = StringUtils.getNonNullString(model.tutorials.get(model.tutorials.size() - 1).tuId);
                }
                handleResult(false, list, lastScore);
            }

            @Override public void onComplete() {
                super.onComplete();
                loadMore();
                dismissLoading();
            }

            @Override public void onError(Throwable e) {
                super.onError(e);
                onLoadError(e);
                dismissLoading();
            }
        }, requestParams);
    }

    private CourseListRequestParams buildRequestParams() {
        CourseListRequestParams requestParams = new CourseListRequestParams();
        // With no state, lastScore stays null, so the first request carries no cursor.
        if (state != null) {
            requestParams.lastScore = state.cursor;
        }
        if (category != null) {
            // categoryId is sent as a string. secondaryCategory stays null when no subcategory is
            // selected, so that request covers the whole top category.
            requestParams.topCategory = String.valueOf(category.categoryId);
            CourseSubCategory courseSubCategory = category.getSelectedSubCategory();
            if (courseSubCategory != null) {
                requestParams.secondaryCategory = String.valueOf(courseSubCategory.getCategoryId());
            }
        }
        return requestParams;
    }
}
