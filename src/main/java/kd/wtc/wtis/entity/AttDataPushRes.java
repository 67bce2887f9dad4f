/*
 * Passes the success flag, message and task id unchanged to DispatchTaskResp and adds nothing.
 */
package kd.wtc.wtis.entity;

import kd.sdk.wtc.wtbs.task.DispatchTaskResp;

/** Answer of a push request. */
public class AttDataPushRes extends DispatchTaskResp {

    public AttDataPushRes(boolean success, String msg, Long taskId) {
        super(success, msg, taskId);
    }
}
