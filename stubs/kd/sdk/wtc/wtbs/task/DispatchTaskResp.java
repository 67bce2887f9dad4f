// Stand-in for the host platform.
package kd.sdk.wtc.wtbs.task;

public class DispatchTaskResp {

    private final boolean success;
    private final String msg;
    private final Long taskId;

    public DispatchTaskResp(boolean success, String msg, Long taskId) {
        this.success = success;
        this.msg = msg;
        this.taskId = taskId;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public Long getTaskId() {
        return taskId;
    }
}
