package kd.wtc.wtis.entity;

import kd.sdk.wtc.wtbs.task.DispatchTaskResp;

/** Result of validating and pushing a version. */
public class AttPushAndValidResp extends DispatchTaskResp {

    public AttPushAndValidResp(boolean success, String errMsg, Long taskId) {
        super(success, errMsg, taskId);
    }

    public String getErrMsg() {
        return getMsg();
    }
}
