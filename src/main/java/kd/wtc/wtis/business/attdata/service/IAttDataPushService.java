package kd.wtc.wtis.business.attdata.service;

import kd.wtc.wtis.entity.AttPushAndValidResp;

/** Pushes a version of attendance data to payroll. */
public interface IAttDataPushService {

    AttPushAndValidResp dispatch(String version, String pushType);
}
