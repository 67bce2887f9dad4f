/*
 * Payroll-facing operations over the task-detail and data-info entities. attFileDiscard and
 * queryPushData both first find task details for the given attendance files by integration status
 * and then act on the data-info rows linked to those details. The first deletes rows of details
 * that are not yet successful, and the second reads rows of successful or pushing details, grouped
 * by file. The two dispatch methods pass a summary task request to a new generator and a push
 * request to the push service bean, and return a task dispatch response.
 */
package kd.wtc.wtis.mservice.payattdata;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.wtc.wtbs.task.DispatchTaskResp;
import kd.sdk.wtc.wtis.business.attdata.AttDataPushReq;
import kd.sdk.wtc.wtis.business.task.AttSumTaskReq;
import kd.wtc.wtbs.common.helper.WTCAppContextHelper;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCStringUtils;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtis.business.attdata.impl.AttDataPushServiceImpl;
import kd.wtc.wtis.business.attdata.service.IAttDataPushService;
import kd.wtc.wtis.business.timingtask.gen.GenTaskGenerator;
import kd.wtc.wtis.common.constants.AttDataIntegrateConstants;
import kd.wtc.wtis.entity.AttDataPushRes;
import kd.wtc.wtis.entity.AttPushAndValidResp;
import kd.wtc.wtis.enums.IntegrStatusEnum;
import kd.wtc.wtis.mservice.api.payattdata.IPayAttDataService;

/**
 * 工资接口服务
 */
public class PayAttDataServiceImpl implements IPayAttDataService {

    @Override
    public void attFileDiscard(List<Long> attFileIdList) {
        // 查询考勤档案 + 状态ID 的明细
        HRBaseServiceHelper detailHelper = new HRBaseServiceHelper("wtis_payatttaskdetail");
        QFilter attFileBoIds = new QFilter("attfileboid", "in", attFileIdList);
        // Details already at SUCCESS are excluded, so data that is already integrated is kept and
        // only unfinished details lose their data.
        QFilter integrStatus = new QFilter("integrstatus", "!=", IntegrStatusEnum.SUCCESS.getCode());
        DynamicObject[] details = detailHelper.query(new QFilter[]{attFileBoIds, integrStatus});
        // With no unfinished detail, the method returns without touching the data-info entity.
        if (null == details || details.length == 0) {
            return;
        }
        // 删除明细关联的数据
        List<Long> detailIds = Arrays.stream(details).map(dyn -> dyn.getLong("id")).collect(Collectors.toList());
        HRBaseServiceHelper infoHelper = new HRBaseServiceHelper("wtis_payattdatainfo");
        QFilter detailIdQFilter = new QFilter("taskdetail", "in", detailIds);
        QFilter attFileBoQFilter = new QFilter("attfilebase", "in", attFileIdList);
        // Both filters must hold, so a data-info row is deleted only when it belongs to one of
        // those details and also to one of the requested files.
        infoHelper.deleteByFilter(new QFilter[]{attFileBoQFilter, detailIdQFilter});
    }

    @Override
    public Map<Long, List<DynamicObject>> queryPushData(List<Long> attFileIdList
            , String selectProperties
            , List<Long> attPeriodEntryIds) {
        // 查询考勤档案 + 状态ID 的明细
        HRBaseServiceHelper detailHelper = new HRBaseServiceHelper("wtis_payatttaskdetail");
        QFilter attFileBoIds = new QFilter("attfileboid", "in", attFileIdList);
        // Pushing details count as well as successful ones, so data that is still being pushed is
        // also returned.
        QFilter integrStatus = new QFilter("integrstatus", "in", Lists.newArrayList(IntegrStatusEnum.SUCCESS.getCode(), IntegrStatusEnum.PUSHING.getCode()));
        DynamicObject[] details = detailHelper.query(new QFilter[]{attFileBoIds,integrStatus});
        if (null == details || details.length == 0) {
            return Collections.emptyMap();
        }
        // 查询明细关联的数据
        List<Long> detailIds = Arrays.stream(details).map(dyn -> dyn.getLong("id")).collect(Collectors.toList());
        HRBaseServiceHelper infoHelper = new HRBaseServiceHelper("wtis_payattdatainfo");
        QFilter detailQFilter = new QFilter("taskdetail", "in", detailIds);
        // Data-info rows are also narrowed by their own status, two or one, on top of the detail
        // filter.
        List<String> infoIntegrStatus = Lists.newArrayList(AttDataIntegrateConstants.INTEGRATESTATU_TWO, AttDataIntegrateConstants.INTEGRATESTATU_ONE);
        QFilter integrStatusQFilter = new QFilter("integrstatus", "in", infoIntegrStatus);
        // attfilebase.id is always selected because the result is grouped by it. Extra properties
        // are appended comma-separated, so "name" gives "attfilebase.id,name".
        String select = "attfilebase.id";
        if (WTCStringUtils.isNotEmpty(selectProperties)) {
            select = select + "," + selectProperties;
        }
        QFilter[] qFilters;
        // The period filter is added only when entry ids are given; a null or empty list leaves
        // all periods in.
        if (WTCCollections.isNotEmpty(attPeriodEntryIds)) {
            QFilter attPeriodQFilter = new QFilter("attperiodentry", "in", attPeriodEntryIds);
            qFilters = new QFilter[]{detailQFilter, integrStatusQFilter, attPeriodQFilter};
        } else {
            qFilters = new QFilter[]{detailQFilter, integrStatusQFilter};
        }
        DynamicObject[] dataInfo = infoHelper.query(select, qFilters);
        if (null == dataInfo || dataInfo.length == 0) {
            return Collections.emptyMap();
        }
        // Files with no matching rows have no key in the map, and an empty map rather than null
        // comes back when nothing matches.
        return Arrays.stream(dataInfo).collect(Collectors.groupingBy(dy -> dy.getLong("attfilebase.id")));
    }

    @Override
    public DispatchTaskResp dispatchAttSumTask(AttSumTaskReq taskReq) {
        // A new generator is built for each call, so no generator state carries over between
        // requests.
        return new GenTaskGenerator().execute(taskReq);
    }

    @Override
    public DispatchTaskResp genAttDataPushTask(AttDataPushReq req) {
        IAttDataPushService iAttDataPushService = (IAttDataPushService) WTCAppContextHelper.getBean(AttDataPushServiceImpl.class);
        // An empty push type falls back to "1" before dispatching for the request's version.
        AttPushAndValidResp validResp = iAttDataPushService.dispatch(req.getVersion(), WTCStringUtils.isEmpty(req.getPushType()) ? "1" : req.getPushType());
        // The push service result's success flag, error message and task id are copied into an
        // AttDataPushRes, which is returned as the dispatch response.
        return new AttDataPushRes(validResp.isSuccess(), validResp.getErrMsg(), validResp.getTaskId());
    }
}
