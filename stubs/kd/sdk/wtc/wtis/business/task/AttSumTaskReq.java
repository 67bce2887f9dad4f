// Stand-in for the host platform.
package kd.sdk.wtc.wtis.business.task;

import java.util.List;

public class AttSumTaskReq {

    private final String version;
    private final List<Long> attFileIds;
    private final Long attPeriodEntryId;

    public AttSumTaskReq(String version, List<Long> attFileIds, Long attPeriodEntryId) {
        this.version = version;
        this.attFileIds = attFileIds;
        this.attPeriodEntryId = attPeriodEntryId;
    }

    public String getVersion() {
        return version;
    }

    public List<Long> getAttFileIds() {
        return attFileIds;
    }

    public Long getAttPeriodEntryId() {
        return attPeriodEntryId;
    }
}
