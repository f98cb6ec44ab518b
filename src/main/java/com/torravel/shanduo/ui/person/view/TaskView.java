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
     * Gets the result code and message as returned.
     */
    public void showResult(String code, String msg);


}
