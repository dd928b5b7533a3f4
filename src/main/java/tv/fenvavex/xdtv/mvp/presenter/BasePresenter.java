/*
 * Connects a PresenterView to a DataModel. loadData and refreshData subscribe to the model's
 * observables on the io scheduler, deliver on the main thread, and report each outcome to the view
 * as a ResultEvent, pushing the model's items on success. Every subscription is collected so
 * cancelRequests and detach can stop them. The view and context are plain fields, and once detach
 * nulls the view, postResult and notifyDataChanged do nothing.
 */
package tv.fenvavex.xdtv.mvp.presenter;

import android.content.Context;

import java.util.List;

import tv.fenvavex.xdtv.mvp.common.ErrorCode;
import tv.fenvavex.xdtv.mvp.common.ErrorConsumer;
import tv.fenvavex.xdtv.mvp.common.ListResult;
import tv.fenvavex.xdtv.mvp.common.LogConsumer;

public abstract class BasePresenter<V extends PresenterView,
        M extends DataModel>{

    protected V view;

    protected Context mContext;

    protected M model;

    private io.reactivex.disposables.CompositeDisposable disposables;

    protected void clearModel(){
        getModel().clearItems();
    }
    public void postResult(int code, ErrorCode errorCode){
        if (getView() != null){
            getView().onResult(ResultEvent.of(code, errorCode));
        }
    }
    /**
     * By default returns the field itself, so getModel yields null unless a subclass overrides
     * this or assigns model.
     */
    protected M createModel(){
        return model;
    }

    protected M getModel(){
        if (model == null){
            model = createModel();
        }
        return model;
    }

    public List getData(){
        return getModel().getItems();
    }

    protected void notifyDataChanged(){
        if (getView() != null){
            // The view receives the model's own list, not a copy.
            getView().onDataLoaded(getModel().getItems());
        }
    }

    public V getView(){
        return view;
    }

    public void onResume(){

    }

    public void onPause() {
    }

    public void onStop() {
    }
    public void detach() {
        // Requests are cancelled before the view is released and the items are cleared; clearModel
        // goes through getModel, so it may create the model.
        cancelRequests();
        view = null;
        mContext = null;
        clearModel();
    }

    public void onStart() {
    }

    public void cancelRequests() {
        dispose();
    }

    public void loadData(){
        // The returned Disposable is tracked so cancelRequests can stop it; completion needs no
        // action.
        addDisposable(getModel().loadObservable()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new LogConsumer<ListResult>(){
                    @Override
                    public void accept(ListResult result) throws Exception {
                        super.accept(result);
                        if (result.isSuccess()){
                            // Code 0 marks a load; the view is told the result before it receives
                            // the data.
                            postResult(0, ErrorCode.SUCCESS);
                            notifyDataChanged();
                        }else {
                            postResult(0, ErrorCode.FAILURE);
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A thrown error is reported as the same failure as an unsuccessful
                        // result.
                        postResult(0, ErrorCode.FAILURE);
                    }
                }, new io.reactivex.functions.Action() {
                    @Override
                    public void run() throws Exception {

                    }
                }));
    }

    public void refreshData(){
        addDisposable(getModel().refreshObservable()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new LogConsumer<ListResult>(){
                    @Override
                    public void accept(ListResult result) throws Exception {
                        super.accept(result);
                        if (result.isSuccess()){
                            // Code 2 marks a refresh, reported the same way as a load.
                            postResult(2, ErrorCode.SUCCESS);
                            notifyDataChanged();
                        }else {
                            postResult(2, ErrorCode.FAILURE);
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void logError(Throwable throwable) throws Exception {
                        super.logError(throwable);
                        postResult(2, ErrorCode.FAILURE);
                    }
                }, new io.reactivex.functions.Action() {
                    @Override
                    public void run() throws Exception {

                    }
                }));
    }

    /**
     * Every request is tracked; the container is created on first use and again after it has
     * been disposed, so cancelRequests can cancel it.
     */
    protected void addDisposable(io.reactivex.disposables.Disposable disposable){
        // A disposed CompositeDisposable disposes anything added to it at once, so a fresh one is
        // needed after cancelRequests.
        if (disposables == null || disposables.isDisposed()){
            disposables = new io.reactivex.disposables.CompositeDisposable();
        }
        disposables.add(disposable);
    }

    protected void dispose(){
        if (disposables != null && !disposables.isDisposed()){
            disposables.dispose();
        }
    }
}
