/*
 * Declares the app's server endpoints as a Retrofit interface: Retrofit generates the
 * implementation, and every method returns a Call that has not run yet. A Call runs once through
 * execute() or enqueue(), and clone() gives a fresh one for a retry. Annotation paths without a
 * leading slash resolve against the configured base URL, while those with one resolve against the
 * host root. Methods taking @Url get their address from the caller at call time. Call<JsonObject>
 * results arrive as parsed JSON objects, while Call<Object> results are left to the caller to
 * inspect.
 */
package com.syvovio.ssc.wisdompartybuilding.network;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ApiService {

    /**
     * Interface fields are implicitly public static final, so this is a single shared compile-time
     * constant, not per-instance state.
     */
    String action = "";

    @POST("sys/user/password")
    Call<Object> changePassword(@Body Map requestBody);

    @POST("sys/loginForApp")
    Call<Object> login(@Body Map param);

    @GET("sys/user/infoForApp")
    Call<Object> userinfo();

    /**
     * The int page is always sent, but null String values are dropped from the query, so
     * getArticleComments("7", 1, "10", null, null) requests
     * articlecomment/anon/list?articleId=7&page=1&limit=10.
     */
    @GET("articlecomment/anon/list")
    Call<Object> getArticleComments(@Query("articleId") String articleId, @Query("page") int page, @Query("limit") String limit, @Query("sidx") String sidx, @Query("order") String order);

    @Multipart
    @POST("sys/oss/uploadBatch")
    Call<Object> uploadFiles(@Part List<MultipartBody.Part> files);

    @GET("partymemberbaseinfo/shotInfoForApp/{memberId}")
    Call<Object> getPartymemberInfo(@Path("memberId") String memberId);

    @GET("carerecord/ofMineForApp")
    Call<JsonObject> getBirthDayData();

    @POST("carerecord/doRead/{id}")
    Call<JsonObject> getBirthDayIsRead(@Path("id") String id);

    @GET("noticerecord/info/{id}")
    Call<Object> getRecordDetails(@Path("id") String id);

    @GET("noticerecord/ofMineForApp")
    Call<Object> getNoticeRecords();

    /**
     * The whole String array becomes the request body rather than a query or form field.
     */
    @POST("noticerecord/flagHasRead")
    Call<Object> updateRecord2Read(@Body String[] array);

    /**
     * Takes the same array-body shape as updateRecord2Read; only the endpoint differs.
     */
    @POST("noticerecord/delete")
    Call<Object> deleteRecords(@Body String[] array);

    @GET("noticerecord/ofMineCountForApp")
    Call<Object> getUnreadedNoticeRecords();

    /**
     * This shares a path with getInteractionDetails1; passing a null sign drops that key, which
     * makes the request identical to that method's.
     */
    @GET("communication/info")
    Call<Object> getInteractionDetails(@Query("sign") String sign,@Query("id") String id);

    @GET("communication/info")
    Call<Object> getInteractionDetails1(@Query("id") String id);

    @POST
    Call<Object> commentArtical(@Url String url, @Body Map param);

    @GET("communication/anon/infox")
    Call<Object> getOfflineInteractionDetails(@Query("id") String id);


    @GET("communication/list")
    Call<Object> getMyInteractionList(@Query("page") int page, @Query("limit") String limit, @Query("sidx") String sidx, @Query("order") String order);

    /**
     * Same parameter list and query order as getMyInteractionList, but on the anonymous list path.
     */
    @GET("communication/anon/showlist")
    Call<Object> getInteractionList(@Query("page") int page, @Query("limit") String limit, @Query("sidx") String sidx, @Query("order") String order);

    @POST
    Call<Object> createInteraction(@Url String url, @Body Map param);

    @POST
    Call<Object> deleteArticalComments(@Url String url, @Body Map param);

    @POST
    Call<Object> likeInteraction(@Url String url, @Body Map param);

    @POST
    Call<Object> submitFeedback(@Url String url, @Body Map param);

    @GET("user/undo/ofMineForApp")
    Call<JsonObject> getUndoList();

    @GET("appinfo/anon/info")
    Call<Object> getAppInfo();

    @POST("sys/user/updateIcon")
    Call<Object> updateIcon(@Body Map param);

    @POST("sys/user/updateMemPhone")
    Call<Object> updatePhone(@Body Map param);

    @POST("communication/delete")
    Call<Object> deleteInteraction(@Body Map param);

    @GET("sys/config/anon/infoPayContactsTel")
    Call<JsonObject> getServiceTelNum();

    @POST("/pushDeviceInfo/info")
    Call<JsonObject> pushDeviceInfo(@Body Map param);

    /**
     * Both values are path-encoded separately and placed in the declared order, e.g. logout("a",
     * "b") requests logoutForApp/a/b.
     */
    @GET("logoutForApp/{type}/{value}")
    Call<Object> logout(@Path("type") String type, @Path("value") String value);

    @GET("partyorgbaseinfo/info/{id}")
    Call<JsonObject> getOrgDetailsList(@Path("id") String id);

    @POST("sys/user/anon/findBackPassword")
    Call<Object> findPassword(@Body Map param);

    @GET("anon/sys/dept/select")
    Call<Object> getOrgList();

    @GET("anon/sys/dept/selectNoDirect")
    Call<Object> getOtherOrgList();

    /**
     * The leading slash makes this resolve from the host root, unlike its sibling dept endpoints
     * that resolve relative to the base.
     */
    @GET("/sys/dept/selectPower")
    Call<Object> getMyuthorityOrgList();

    @GET("anon/sys/dept/selectManager")
    Call<Object> getOrgManagerList();

    @POST("contact/book/list")
    Call<Object> getContactList(@Body Map param);

    @POST("/pioneerinfo/save")
    Call<JsonObject> declaration(@Body Map param);

    @POST("/pioneerinfo/approve")
    Call<JsonObject> approveExcellentBatch(@Body Map requestBody);

    @GET("partyorgintegralpublish/info/{orgId}/{year}")
    Call<Object> getScorePublish(@Path("orgId") String orgId, @Path("year") String year);

    @GET("anon/sys/dept/selectCompanyDirectOrg")
    Call<Object> getDirectOrgList();

    @POST("/partyfeechangeapply/search")
    Call<JsonObject> getPartyFeeApplyList(@Body Map body);

    /**
     * The state goes into the path while the map is the body, so one method serves every audit
     * outcome.
     */
    @POST("/partyfeechangeapply/auditBatch/{state}")
    Call<JsonObject> approvePartyFeeApply(@Path("state") String state, @Body Map body);

    @GET("partyfeechangeapply/check/{memberId}")
    Call<JsonObject> checkPartyApplyStatus(@Path("memberId") String memberId);

    @GET("personagemoney/feeCheck/{id}")
    Call<JsonObject> checkPartyFee(@Path("id") String id);

    /**
     * A POST with no parameters; Retrofit supplies an empty body.
     */
    @POST("partyfeechangeapply/nowPartyfeeStandard")
    Call<JsonObject> getPartyApplyFee();

    /**
     * Here year is a String, so null omits it; in payDuesCondition below it is an int and is
     * always sent.
     */
    @GET("personagemoney/list/payHis")
    Call<JsonObject> getPayHistoryList(@Query("memberId") String memberId, @Query("year") String year);

    @GET("personagemoney/feeInfo")
    Call<JsonObject> payDuesCondition(@Query("memberId") String memberId, @Query("year") int year);

    /**
     * The limit is an int here and cannot be omitted, unlike the String limit of several other
     * list endpoints.
     */
    @GET("modelnew/list")
    Call<JsonObject> excelPerformancesTitle(@Query("page") int page, @Query("limit") int limit, @Query("sidx") String sidx, @Query("order") String order);

    @POST("modelrecordnew/list")
    Call<JsonObject> excelPerformancesList(@Body Map body);

    @GET("orgrelaflowrecord/info/{flowId}")
    Call<JsonObject> getCurrentFlowInfo(@Path("flowId") String flowId);

    @POST("/pioneerinfo/shlist")
    Call<JsonObject> getGetExcellentList(@Body Map map);

    @POST("/pioneerinfo/update")
    Call<JsonObject> updateDeclaration(@Body Map param);

    /**
     * A POST with no body parameter sends an empty body.
     */
    @POST("integral/ofMine")
    Call<Object> getMemberStore();

    @POST("integral/integralRecordList")
    Call<Object> getMemberStoreDetails(@Body Map map);

    @GET("article/anon/filelist")
    Call<JsonObject> getPartyBuildSystemArticle(@Query("type") int type, @Query("limit") int limit, @Query("page") int page, @Query("sidx") String sidx, @Query("order") String order);


    /**
     * Query keys follow declaration order (type, limit, page, title, dept, sidx, order), and a
     * null title or dept is left out.
     */
    @GET("article/anon/list")
    Call<JsonObject> getArticleList(@Query("type") int type, @Query("limit") int limit, @Query("page") int page, @Query("title") String title,
                                    @Query("dept") String dept, @Query("sidx") String sidx, @Query("order") String order);

    @GET("article/info/{id}")
    Call<JsonObject> getArticleDetailForLogin(@Path("id") String id);

    /**
     * Same id shape as getArticleDetailForLogin, but on the anonymous path.
     */
    @GET("article/anon/info/{id}")
    Call<JsonObject> getArticleDetail(@Path("id") String id);

    /**
     * Every value is a String here, page included, so any of them can be omitted by passing null.
     */
    @GET("coursetype/list")
    Call<JsonObject> getCoursetype(@Query("page") String page,@Query("limit") String limit,@Query("sidx") String sidx,@Query("order") String order);

    @POST
    Call<JsonObject> editMeeting(@Url String url, @Body Map param);

    @POST("meetingplan/delete/{id}")
    Call<JsonObject> deletemeeting(@Path("id") String id);

    @POST("orgrelaapplyrecord/apply")
    Call<JsonObject> orgRelaApply(@Body Map param);

    @GET("/article/anon/index")
    Call<JsonObject> getHomeRecommend();

    @GET("/article/anon/partyhis")
    Call<JsonObject> getPartyHistory(@Query("limit") int limit, @Query("page") int page, @Query("sidx") String sidx, @Query("order") String order, @Query("title") String title);

    @GET("/article/anon/dwPublicInfoList")
    Call<JsonObject> getPartyAffairs(@Query("limit") int limit, @Query("page") int page, @Query("sidx") String sidx, @Query("order") String order);

    @GET("partymemintegralitemscore/list/detail/year")
    Call<Object> getScoreList(@Query("memberId") String memberId, @Query("year") String year, @Query("limit") String limit, @Query("order") String order, @Query("page") int page, @Query("sidx") String sidx);

    @GET("partymemintegralitemscore/total/ofmine/year")
    Call<Object> getScoreTotal(@Query("memberId") String memberId, @Query("year") String year);

    /**
     * The query is fixed in the annotation, so every call POSTs
     * article/anon/infoByType?page=1&limit=10&sidx=id&order=asc&type=jfgz00 with an empty body and
     * no per-call paging.
     */
    @POST("article/anon/infoByType?page=1&limit=10&sidx=id&order=asc&type=jfgz00")
    Call<Object> getScoreRule();

    @GET("businessdictinfo/anon/queryByGroupId")
    Call<JsonObject> businessType(@Query("groupId") String groupId);

    @POST("/course/anon/pchistory")
    Call<JsonObject> getPartyStudyHistory(@Body Map param);

    @POST("course/search")
    Call<JsonObject> getTypeList(@Body Map param);

    @GET("course/info/{id}")
    Call<JsonObject> getStudyDetails(@Path("id") String id);

    @GET("course/anon/info/{id}")
    Call<JsonObject> getStudyDetailsForHome(@Path("id") String id);

    @POST("/course/video")
    Call<JsonObject> getVideoList(@Body Map param);

    /**
     * The id in the path is the only input; the POST body is empty.
     */
    @POST("elective/save/{id}")
    Call<JsonObject> getSaveDetails(@Path("id") String id);

    @GET("exampaper/info/{id}")
    Call<JsonObject> getExampaperDetails(@Path("id") String id);

    @GET("exampaper/infoWithResult/{id}")
    Call<JsonObject> getExampaperDetailsWithResult(@Path("id") String id);

    @POST("exampaperscore/save")
    Call<JsonObject> saveExampaper(@Body Map param);

    /**
     * A POST whose parameters all go in the URL query; the ints, state included, are always
     * present, and the body is empty.
     */
    @POST("elective/ofMine")
    Call<Object> getStudyTaskData(@Query("page") int page,@Query("limit") int limit,@Query("state") int state,@Query("sidx") String sidx,@Query("order") String order);

    /**
     * Same pattern of query parameters with an empty POST body, paged by two ints and selected by
     * type.
     */
    @POST("integral/rank")
    Call<Object> getStudyManageData(@Query("page") int page,@Query("limit") int limit,@Query("type") int type);

    /**
     * The int state becomes a path segment through its string form, e.g. 2 gives
     * list/detail/date/2, and a null operateDate is dropped from the query.
     */
    @GET("partymemintegralitemscore/list/detail/date/{state}")
    Call<Object> getScoreDetail(@Path("state") int state, @Query("memberId") String memberId, @Query("page") int page, @Query("limit") int limit, @Query("sidx") String sidx, @Query("order") String order, @Query("operateDate") String operateDate);

    /**
     * The paging values are query parameters on a POST with an empty body.
     */
    @POST("exampaperscore/paperScoreOfMine")
    Call<JsonObject> getTestHistory(@Query("page") int page, @Query("limit") int limit);

    @GET("exampaperscore/info/{id}")
    Call<JsonObject> getTestHistoryDetails(@Path("id") String id);

    @POST("exampaper/paperTestingOfMine")
    Call<JsonObject> myTest(@Body Map param);

    @GET("article/anon/noticelist")
    Call<JsonObject> getLastNoticeList(@Query("limit") int limit, @Query("page") int page, @Query("title") String title,
                                       @Query("sidx") String sidx, @Query("order") String order);

    /**
     * Unlike getLastNoticeList, this takes an int kind that is always sent, on the non-anonymous
     * path.
     */
    @GET("article/noticelist")
    Call<JsonObject> getNoticeList(@Query("kind") int kind, @Query("limit") int limit, @Query("page") int page, @Query("title") String title,
                                   @Query("sidx") String sidx, @Query("order") String order);

    /**
     * The query key comes from the annotation, so the argument named year is sent as date.
     */
    @GET("model/count")
    Call<Object> executeOverview(@Query("date") String year);

    @GET("meetingplan/countOverview")
    Call<Object> countOverview(@Query("orgId") String orgId, @Query("year") String year);

    @GET("meetingplan/currentList")
    Call<JsonObject> currentMeetingList(@Query("limit") int limit,@Query("page") int page,@Query("sidx") String sidx,@Query("order") String order);

    @GET("/article/anon/search")
    Call<JsonObject> searchArticle(@Query("title") String title);

    @GET("InnerPartyStatistics/orgOverview")
    Call<Object> orgOverview();

    @GET("InnerPartyStatistics/memberOverview/{orgId}")
    Call<Object> memberOverview(@Path("orgId") String orgId);

    @GET("InnerPartyStatistics/flowOverview")
    Call<Object> flowOverview(@Query("orgId")String orgId, @Query("year")String year);

    @POST("/meetingplan/myList")
    Call<JsonObject> getMyMeetingList(@Body Map param);

    @GET("meetingplan/histList")
    Call<JsonObject> historyMeetingList(@Query("limit") int limit,@Query("page") int page,@Query("sidx") String sidx,@Query("order") String order);

    @POST("meetingplan/list")
    Call<JsonObject> meetingNotify(@Body Map param);

    /**
     * 会议签到
     *
     * @param id
     * @return
     */
    @POST("meetingqr/qrSign/{id}")
    Call<JsonObject> qiSign(@Path("id") String id);

    @POST("meetingplan/beforeList")
    Call<JsonObject> meetingJoinedOfMine(@Body Map param);

    /**
     * The three path values fill their segments in order: orgId, then memberId, then year.
     */
    @GET("/partyorgintegralpublish/detail/{orgId}/{memberId}/{year}")
    Call<Object> getPublicScoreDetail(@Path("orgId") String orgId,@Path("memberId") String memberId,@Path("year") String year);

    @POST("meetingjoin/sure")
    Call<JsonObject> sendMeetingConfirmResult(@Body Map param);

    @GET("meetingplan/joinOverview")
    Call<Object> joinOverview(@Query("orgId") String orgId, @Query("year") String year);

    @GET("meetingplan/infoSum/{id}")
    Call<JsonObject> getOrgActivitiesDetail(@Path("id") String id);

    /**
     * The argument named time is sent under the query key year.
     */
    @GET("/personagemoney/count")
    Call<Object> feeCount(@Query("orgId") String orgId, @Query("year") String time);

    @GET("/anon/sys/dept/contracts")
    Call<JsonObject> getDeptContractList();

    /**
     * The argument named time fills the {year} segment.
     */
    @GET("/partymemintegralitemscore/list/detail/{year}")
    Call<Object> getYearScoreDetail(@Path("year") String time);


    @GET("personagemoney/notPayListForPerson")
    Call<JsonObject> notPayListForPerson();

    @GET("personagemoney/notPayListForOrg/{orgId}")
    Call<JsonObject> notPayListForOrg(@Path("orgId") String orgId);

    @POST
    Call<JsonObject> unPaySubmit(@Url String url);

    @GET("feeorderinfo/perInfo/{id}")
    Call<JsonObject> getOrderDetails(@Path("id") String id);

    @GET("feeorderinfo/mutilInfo/{mergId}")
    Call<JsonObject> getOrderMutipDetails(@Path("mergId") String mergId);

    /**
     * Both identifiers are encoded into consecutive path segments; neither may be null.
     */
    @POST("feeorderinfo/unpay/query/{payPltOrdNo}/{mergId}")
    Call<JsonObject> queryPayStatus(@Path("payPltOrdNo") String payPltOrdNo, @Path("mergId") String mergId);

    /**
     * payState and the other ints are always sent, while a null year is omitted.
     */
    @GET("feeorderinfo/ofMine")
    Call<JsonObject> getPayList(@Query("page") int page, @Query("limit") int limit, @Query("sidx") String sidx, @Query("order") String order, @Query("payState") int payState, @Query("year") String year);

    @GET("/partyfeepublishinfo/query/publishinfo/app/{year}")
    Call<JsonObject> getPayPublicity(@Path("year") String year);

    /**
     * Same endpoint as getBanner, except that this path is relative; the queries also differ in
     * order, since page comes before limit here.
     */
    @GET("pospictureinfo/anon/list")
    Call<JsonObject> getSplashInfo(@Query("page") int page, @Query("offset") int offset, @Query("limit") int limit, @Query("module") String moduleName, @Query("state") int state, @Query("sidx") String sidx, @Query("order") String order);

    /**
     * The leading slash resolves this from the host root, while getSplashInfo resolves relative to
     * the base URL.
     */
    @GET("/pospictureinfo/anon/list")
    Call<JsonObject> getBanner(@Query("limit") int limit, @Query("page") int page, @Query("offset") int offset, @Query("module") String moduleName, @Query("state") int state, @Query("sidx") String sidx, @Query("order") String order);

    @GET("/pioneerappraisal/info/{id}")
    Call<JsonObject> getEvaluationDetail(@Path("id") String id);

    @GET("/pioneerinfo/info/{id}")
    Call<JsonObject> getDecalartionDetail(@Path("id") String id);

    /**
     * Null name filters are dropped, so the paging keys alone can be sent.
     */
    @GET("/pioneerrecommendrecord/list/recommend")
    Call<JsonObject> recommendList(@Query("fullName") String fullName, @Query("page") int page, @Query("limit") int limit,
                                   @Query("sidx") String sidx, @Query("order") String order, @Query("orgName") String orgName);

    /**
     * The int year is always sent, and a null name is omitted.
     */
    @GET("/pioneerinfo/list/published")
    Call<JsonObject> getPublicityList(@Query("year") int year,@Query("name") String name,@Query("page") int page,@Query("limit") int limit,@Query("sidx") String sidx,@Query("order") String order);

    @GET("/pioneerinfo/list")
    Call<JsonObject> myDeclarationList(@Query("year") int year, @Query("page") int page, @Query("limit") int limit,
                                       @Query("sidx") String sidx, @Query("order") String order);

    @GET("/pioneerappraisal/list/appraisal")
    Call<JsonObject> myEvaluationList(@Query("year") int year, @Query("page") int page, @Query("limit") int limit,
                                      @Query("sidx") String sidx, @Query("order") String order);

    @POST("orgrelaflowrecord/checkApprove")
    Call<JsonObject> processProcessing(@Body Map param);

    @GET("orgrelaflowrecord/listFlow/{flowId}")
    Call<JsonObject> getflowrecordList(@Path("flowId")String flowId);

    /**
     * The id in the path is the only input to this POST.
     */
    @POST("orgrelaapplyrecord/delete/{id}")
    Call<JsonObject> endProcess(@Path("id")String id);

    @POST("orgrelaapplyrecord/list")
    Call<JsonObject> orgRelationList(@Body Map param);

    /**
     * The String filters are omitted when null, while page and limit are always present.
     */
    @GET("personagemoney/queryFeeSummary")
    Call<JsonObject> queryFeeSummary(@Query("orgId") String orgId, @Query("year") String year, @Query("month") String month,@Query("page") int page,
                                     @Query("limit") int limit, @Query("sidx") String sidx, @Query("order") String order);

    @GET("personagemoney/queryFeeDetail")
    Call<JsonObject> queryFeeDetail(@Query("orgId") String orgId,@Query("year") String year,@Query("month") String month,
                                     @Query("fullName") String fullName,@Query("page") int page,@Query("limit") int limit,
                                    @Query("sidx") String sidx,@Query("order") String order);

    /**
     * The caller picks the endpoint and the map becomes the body.
     */
    @POST
    Call<JsonObject> lunchMeeting(@Url String url, @Body Map param);

    /**
     * Retrofit does not inspect the map, so whatever it holds is serialized as the body.
     */
    @POST
    Call<JsonObject> simpleSubmit(@Url String url, @Body Map emptyMap);

    /**
     * 作废
     * @param url
     * @return
     */
    @POST
    Call<JsonObject> simpleSubmitCancel(@Url String url);

    /**
     * 保存表单
     * @param url
     * @return
     */
    @POST
    Call<JsonObject> saveApply(@Url String url, @Body Map param);

    /**
     * The whole raw List is serialized as the request body.
     */
    @POST
    Call<JsonObject> mutilSubmit(@Url String url, @Body List body);

    /**
     * 申请作废
     * @param url
     * @return
     */
    @POST
    Call<JsonObject> mutilSubmitCancel(@Url String url);
}
