/*
 * Receives calls from the payroll side to read and write attendance-to-payroll integration data,
 * mostly keyed by an attendance record version string. setAttRecordState takes the outcome of one
 * version's push and sorts file ids into success, ignored, error and ignored-with-info groups. It
 * gathers the resulting task-detail and data-info updates into two shared lists and saves them in
 * one new transaction before refreshing the task. The pull and query methods unpack a parameter
 * map (version, filters, start, end) and hand off to one shared SalaryInterfaceBusiness. The two
 * queryExistSalaryIntegrationService overloads look for task details at integration status two;
 * the second also ties the match to one attendance period entry through the push task.
 */
package kd.wtc.wtis.mservice;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.JoinDataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtbs.common.util.third.collect.Maps;
import kd.wtc.wtis.business.web.attdataintegrate.AttDataGenerateHelper;
import kd.wtc.wtis.business.web.attdataintegrate.AttDataIntegrateHelper;
import kd.wtc.wtis.business.web.attdataintegrate.SeeAttDataHelper;
import kd.wtc.wtis.business.web.salary.SalaryInterfaceBusiness;
import kd.wtc.wtis.common.constants.AttDataIntegrateConstants;
import kd.wtc.wtis.mservice.api.ISalaryIntegrationService;

/**
 * <pre>
 *  考勤服务接口
 * </pre>
 */
public class SalaryIntegrationService implements ISalaryIntegrationService {

    private static final Log logger = LogFactory.getLog(SalaryIntegrationService.class);
    /**
     * One static instance is shared by every call and thread of this service, and all pull and
     * query methods delegate to it.
     */
    private static SalaryInterfaceBusiness salaryInterfaceBusiness = new SalaryInterfaceBusiness();

    @Override
    public Boolean setAttRecordState(Map<String, Object> recordState) {
    	// A null map is treated as nothing to record and is reported as success, so the caller
    	// never gets FALSE for it.
    	if (recordState == null) {
            logger.info("AttDataGenerate SalaryIntegrationService setAttRecordState recordState is null");
            return Boolean.TRUE;
        }    	
    	
        // When version is absent the whole update block is skipped, and the method still returns
        // TRUE after logging the elapsed time.
        String version = (String) recordState.get("version");
        long begin = System.currentTimeMillis();
        logger.info("AttDataGenerate SalaryIntegrationService setAttRecordState version:{}", version);

        if (logger.isDebugEnabled()) {
            logger.debug("AttDataGenerate SalaryIntegrationService setAttRecordState recordState:{}", SerializationUtils.toJsonString(recordState));
        }
        // Counts the entries across the four groups for the final log line only and has no effect
        // on what is saved; for example 3 success ids, 1 ignored id and 2 error entries give 6.
        int attFileNum = 0;
        if (null != version) {
            // The task id resolved here ties every task-detail status update below to the task
            // that produced this version.
            Long taskId = SeeAttDataHelper.getInstance().getTaskIdByVersion(version);
            // These two lists are handed to every record-state helper call below and are saved
            // together only after all four groups have been processed, inside the transaction
            // further down.
            List<DynamicObject> taskDetailUpdateList = Lists.newArrayListWithExpectedSize(16);
            List<DynamicObject> taskDataInfoUpdateList = Lists.newArrayListWithExpectedSize(16);

            List<Long> successFileId = (List<Long>) recordState.get("successfileid");
            if (WTCCollections.isNotEmpty(successFileId)) {
                logger.info("AttDataGenerate SalaryIntegrationService setAttRecordState successFileId:{}", successFileId.size());
                attFileNum += successFileId.size();
            }
            if (logger.isDebugEnabled()) {
                logger.debug("AttDataGenerate SalaryIntegrationService setAttRecordState successFileId:{}", successFileId);
            }

            AttDataIntegrateHelper instance = AttDataIntegrateHelper.getInstance();
            // Success ids are set to status two twice: once on the task detail, keyed by task id,
            // and once on the data info, keyed by version.
            instance.setRecordState(taskId, successFileId, AttDataIntegrateConstants.INTEGRATESTATU_TWO, taskDetailUpdateList);
            instance.setRecordStateEditiondet(version, successFileId, AttDataIntegrateConstants.INTEGRATESTATU_TWO, taskDataInfoUpdateList);

            List<Long> ignoredFileId = (List<Long>) recordState.get("ignoredfileid");
            if (WTCCollections.isNotEmpty(ignoredFileId)) {
                logger.debug("AttDataGenerate SalaryIntegrationService setAttRecordState ignoredFileId:{}", ignoredFileId.size());
                attFileNum += ignoredFileId.size();
            }
            if (logger.isDebugEnabled()) {
                logger.debug("AttDataGenerate SalaryIntegrationService setAttRecordState ignoredFileId:{}", ignoredFileId);
            }
            // Ignored ids get status four through the same pair of calls, into the same shared
            // lists.
            instance.setRecordState(taskId, ignoredFileId, AttDataIntegrateConstants.INTEGRATESTATU_FOUR, taskDetailUpdateList);
            instance.setRecordStateEditiondet(version, ignoredFileId, AttDataIntegrateConstants.INTEGRATESTATU_FOUR, taskDataInfoUpdateList);

            List<Map<String, Object>> errorInfo = (List<Map<String, Object>>) recordState.get("errorinfo");
            if (WTCCollections.isNotEmpty(errorInfo)) {
                logger.info("AttDataGenerate SalaryIntegrationService setAttRecordState errorInfo:{}", errorInfo.size());
                attFileNum += errorInfo.size();
            }
            if (logger.isDebugEnabled()) {
                logger.debug("AttDataGenerate SalaryIntegrationService setAttRecordState errorInfo:{}", errorInfo);
            }
            // Error entries are maps rather than bare ids, so a separate helper applies them entry
            // by entry to both lists.
            instance.setRecordStateWithId(errorInfo, taskId, taskDetailUpdateList, taskDataInfoUpdateList);

            List<Map<String, Object>> ignoredInfo = (List<Map<String, Object>>) recordState.get("ignoredinfo");
            if (WTCCollections.isNotEmpty(ignoredInfo)) {
                attFileNum += ignoredInfo.size();
                logger.info("AttDataGenerate SalaryIntegrationService setAttRecordState ignoredInfo version:{} ,ignoredInfo:{}", version, SerializationUtils.toJsonString(ignoredInfo));
            }
            // Runs even when ignoredInfo is empty; only the counting and logging above depend on
            // it having entries.
            instance.setIgnoredInfoRecordStateWithId(ignoredInfo, taskId, version, taskDetailUpdateList, taskDataInfoUpdateList);

            /**
             * 后续处理任务状态
             */
            try (TXHandle required = TX.requiresNew()) {
				// The saves run in a new transaction that is separate from any transaction the
				// caller holds. If either save throws, the transaction is marked for rollback,
				// which also covers the first save, and FALSE is returned, so
				// updateAttDataIntegrate below is not reached.
				try {
					instance.saveTaskDetail(taskDetailUpdateList);
					instance.saveTaskDataInfo(taskDataInfoUpdateList);
				} catch (Exception e) {
					logger.warn("AttRecordBaseHisUpgrade_exception_" + e.getMessage(), e);
					required.markRollback();
					return Boolean.FALSE;
				}
            }
            // Runs only after both saves succeeded and the transaction block has closed.
            AttDataGenerateHelper.updateAttDataIntegrate(taskId);

            logger.info("AttDataGenerate SalaryIntegrationService setAttRecordState version:{} ,attFileNum:{}", version, attFileNum);
        }
        long end = System.currentTimeMillis();
        // Elapsed time is logged in whole seconds through integer division; for example 2500 ms
        // logs as 2.
        logger.info("AttDataGenerate SalaryIntegrationService setAttRecordState version:{}_{}", version, (end - begin) / 1000L);
        return Boolean.TRUE;
    }

    /**
     * 拉取考勤档案接口(控制分页)
     *
     * @param recordState 请求参数
     *                    Map<String , Object>
     *                    version:考勤记录版本
     *                    start:开始位置 如：0
     *                    end：结束位置 如：100
     * @return Long 考勤档案ID集合
     */
    @Override
    public List<Long> pullAttfile(Map<String, Object> recordState) {

        String version = (String) recordState.get("version");
        logger.info("SalaryIntegrationService pullAttfile version:{}", version);

        if (logger.isDebugEnabled()) {
            logger.debug("SalaryIntegrationService pullAttfile recordState:{}", SerializationUtils.toJsonString(recordState));
        }
        // start and end must be present. Going through toString before parseInt accepts an
        // Integer, a Long or text, so 100, 100L and "100" all give 100, while a value outside int
        // range throws NumberFormatException.
        int start = Integer.parseInt(recordState.get("start").toString());
        int end = Integer.parseInt(recordState.get("end").toString());
        return salaryInterfaceBusiness.pullAttfile(version, start, end);
    }

    /**
     * 拉考勤结果接口
     *
     * @param recordState 请求参数
     *                    Map<String , Object>
     *                    version:考勤记录版本
     *                    successfileid:考勤档案ID集合
     * @return 考勤结果
     */
    @Override
    public Map<String, Object> pullAttRecord(Map<String, Object> recordState) {

        if (logger.isDebugEnabled()) {
            logger.debug("SalaryIntegrationService pullAttRecord recordState:{}", SerializationUtils.toJsonString(recordState));
        }

        String version = (String) recordState.get("version");
        // The file ids come under the same successfileid key that setAttRecordState reads, and are
        // cast unchecked to a list of Long.
        List<Long> successfileid = (List<Long>) recordState.get("successfileid");
        return salaryInterfaceBusiness.pullAttRecord(version, successfileid);
    }

    /**
     * 考勤期间接口查询
     *
     * @param recordState 请求参数
     *                    Map<String , Object>
     *                    filters:QFilter[]
     *                    start:开始位置 如：0
     *                    end：结束位置 如：100
     * @return DynamicObject[]
     */
    @Override
    public DynamicObject[] getAttperiod(Map<String, Object> recordState) {

        logger.info("SalaryIntegrationService getAttperiod recordState:{}", SerializationUtils.toJsonString(recordState));
        // The filters entry must already be a QFilter array; any other type fails the cast with
        // ClassCastException.
        QFilter[] filters = (QFilter[]) recordState.get("filters");
        int start = Integer.parseInt(recordState.get("start").toString());
        int end = Integer.parseInt(recordState.get("end").toString());
        return salaryInterfaceBusiness.getAttperiod(filters, start, end);
    }

    /**
     * 考勤期间接口查询总数
     *
     * @param recordState 请求参数
     *                    Map<String , Object>
     *                    filters:QFilter[]
     * @return 总数
     */
    @Override
    public int getAttperiodCount(Map<String, Object> recordState) {

        logger.info("SalaryIntegrationService getAttperiodCount recordState:{}", SerializationUtils.toJsonString(recordState));
        QFilter[] filters = (QFilter[]) recordState.get("filters");
        return salaryInterfaceBusiness.getAttperiodCount(filters);
    }

    /**
     * 考勤项目接口查询
     *
     * @param recordState 请求参数
     *                    Map<String , Object>
     *                    filters:QFilter[]
     *                    start:开始位置 如：0
     *                    end：结束位置 如：100
     * @return DynamicObject[]
     */
    @Override
    public DynamicObject[] getAttitem(Map<String, Object> recordState) {

        logger.info("SalaryIntegrationService getAttitem recordState:{}", SerializationUtils.toJsonString(recordState));
        QFilter[] filters = (QFilter[]) recordState.get("filters");
        int start = Integer.parseInt(recordState.get("start").toString());
        int end = Integer.parseInt(recordState.get("end").toString());
        return salaryInterfaceBusiness.getAttitem(filters, start, end);
    }

    /**
     * 考勤项目接口查询总数
     *
     * @param recordState 请求参数
     *                    Map<String , Object>
     *                    filters:QFilter[]
     * @return 总数
     */
    @Override
    public int getAttitemCount(Map<String, Object> recordState) {

        logger.info("SalaryIntegrationService getAttitemCount recordState:{}", SerializationUtils.toJsonString(recordState));
        QFilter[] filters = (QFilter[]) recordState.get("filters");
        return salaryInterfaceBusiness.getAttitemCount(filters);
    }

    /**
     * Only files with at least one task detail at integration status two are put into the map,
     * each mapped to TRUE. Other files are absent rather than mapped to FALSE, so callers must
     * read a missing key as not integrated. Several matching details for one file overwrite the
     * same entry.
     */
    @Override
    public Map<Long , Boolean> queryExistSalaryIntegrationService(Set<Long> attFileBoIds) {
        HRBaseServiceHelper detailHelper = new HRBaseServiceHelper ("wtis_payatttaskdetail");
        QFilter qFilter = new QFilter("attfileboid", "in", attFileBoIds);
        qFilter.and("integrstatus", "=", AttDataIntegrateConstants.INTEGRATESTATU_TWO);
        DynamicObject[] detailDys = detailHelper.queryOriginalArray("attfileboid",qFilter.toArray());
        Map<Long , Boolean> retMap = Maps.newHashMapWithExpectedSize( attFileBoIds.size() );
        for (DynamicObject detailDy : detailDys) {
            retMap.put( detailDy.getLong( "attfileboid" ) , Boolean.TRUE );
        }
        return retMap;
    }

    /**
     * Returns true only if the file has a task detail at status two whose task id also appears on
     * a push-task row for the given attendance period entry. For example, a detail for file 5 in
     * task 9 matches when the push-task row with task id 9 has period entry 3, so the call with 5
     * and 3 returns true.
     */
    @Override
    public boolean queryExistSalaryIntegrationService(long attFileBoId , long attPeriodId) {
        HRBaseServiceHelper detailHelper = new HRBaseServiceHelper ("wtis_payatttaskdetail");
        HRBaseServiceHelper pushTaskHelper = new HRBaseServiceHelper ("wtis_payattpushtask");
        QFilter qFilter = new QFilter("attfileboid", "=", attFileBoId);
        qFilter.and("integrstatus", "=", AttDataIntegrateConstants.INTEGRATESTATU_TWO);
        QFilter pushTaskQFilter = new QFilter("attperiodentry.id", "=", attPeriodId);
        // Both data sets and the joined result are opened in try-with-resources, so each is closed
        // on return or on an exception.
        try (DataSet detailDataSet = detailHelper.queryDataSet("wtis_payatttaskdetail", "attfileboid,taskid", qFilter.toArray());
             DataSet pushTaskDataSet = pushTaskHelper.queryDataSet("wtis_payattpushtask", "attperiodentry,taskid", pushTaskQFilter.toArray())) {
            // The join on taskid keeps only detail rows whose task has a push-task row for the
            // period. Only the existence of a first row is checked, and matches are never counted.
            JoinDataSet join = detailDataSet.join(pushTaskDataSet);
            join.on("taskid", "taskid");
            join.select(new String[]{"attfileboid"});
            try (DataSet finish = join.finish()) {
                return finish.hasNext();
            }
        }
    }
}
