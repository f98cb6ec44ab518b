package com.torravel.shanduo.ui.person.view;

import com.torravel.shanduo.common.base.View2;
import com.torravel.shanduo.data.response.TaskListResponse;

/**
 * View callbacks for the task list.
 */
public interface TaskView extends View2{
    public void showTaskTaken(String category);

    public void showTasks(TaskListResponse tasks);

    /**
     * Gets the error message and the category of the task that failed ("" when the task list
     * failed to load).
     */
    public void showResult(String error, String category);


}
