// Stand-in for the host platform.
package kd.sdk.wtc.wtis.business.attdata;

public class AttDataPushReq {

    private final String version;
    private final String pushType;

    public AttDataPushReq(String version, String pushType) {
        this.version = version;
        this.pushType = pushType;
    }

    public String getVersion() {
        return version;
    }

    public String getPushType() {
        return pushType;
    }
}
