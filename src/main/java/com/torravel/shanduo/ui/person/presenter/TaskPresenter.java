/*
 * Loads the task list for a TaskView and lets the user take a task by category. loadTasks fetches
 * a TaskListResponse and takeTask posts the category to collectUser; both run on the IO scheduler,
 * deliver results on the main thread and register their Disposable with addDisposable. Every
 * callback checks view for null first and drops the result when there is none, so a response that
 * arrives while no view is set does nothing.
 */
package com.torravel.shanduo.ui.person.presenter;

import com.torravel.shanduo.common.base.BasePresenter2;
import com.torravel.shanduo.data.response.TaskListResponse;
import com.torravel.shanduo.network.ApiClient;
import com.torravel.shanduo.network.ApiObserver;
import com.torravel.shanduo.ui.person.view.TaskView;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class TaskPresenter extends BasePresenter2<TaskView> {
    public void loadTasks() {
        ApiClient.getApiService().getTaskList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<TaskListResponse>() {
                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(TaskListResponse response) {
                        if (view != null) {
                            // The whole parsed response goes to the view; no filtering or sorting
                            // happens here.
                            view.showTasks(response);
                        }
                    }

                    @Override
                    protected void onFailure(String message) {
                        if (view != null) {
                            // With no task involved, the failure is reported with an empty second
                            // argument where takeTask passes the category.
                            view.showResult(message, "");
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    protected void onFinish() {
                    }
                });
    }

    /**
     * category is final so the anonymous callbacks can capture it and send it back to the view,
     * letting the screen tell which task succeeded or failed.
     */
    public void takeTask(final String category) {
        Map<String, String> params = new HashMap<>();
        params.put("category", category);
        ApiClient.getApiService().collectUser(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<String>() {
                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(String response) {
                        if (view != null) {
                            // The response text is ignored; only the category that was sent is
                            // reported as taken.
                            view.showTaskTaken(category);
                        }
                    }

                    @Override
                    protected void onFailure(String message) {
                        if (view != null) {
                            view.showResult(message, category);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    protected void onFinish() {
                    }
                });
    }
}
