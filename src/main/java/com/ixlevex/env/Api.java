/*
 * Declares the server endpoints as a Retrofit service interface. Retrofit builds the
 * implementation, and each method wraps one request object into a Call that sends nothing until
 * the caller executes or enqueues it. Each annotation string is a path relative to the client's
 * base URL, so renaming a Java method keeps the endpoint, while editing the string moves it. The
 * parameter type sets the body, and the Call's type argument sets how the answer is parsed. Many
 * write-style endpoints are read only as the shared BaseResponse.
 */
package com.ixlevex.env;

import com.ixlevex.env.model.base.BaseResponse;
import com.ixlevex.env.model.req.AddCompanyReq;
import com.ixlevex.env.model.req.AddIssueReq;
import com.ixlevex.env.model.req.AreaCompanyListReq;
import com.ixlevex.env.model.req.AreaListReq;
import com.ixlevex.env.model.req.AreaPersonListReq;
import com.ixlevex.env.model.req.ChangePwdReq;
import com.ixlevex.env.model.req.CollectReq;
import com.ixlevex.env.model.req.CompanyDetailReq;
import com.ixlevex.env.model.req.DelCheckDetailReq;
import com.ixlevex.env.model.req.EditUserInfoReq;
import com.ixlevex.env.model.req.EnterpriseListReq;
import com.ixlevex.env.model.req.GetBindListReq;
import com.ixlevex.env.model.req.GetCheckDetailReq;
import com.ixlevex.env.model.req.GetCheckListReq;
import com.ixlevex.env.model.req.GetCollectStatusReq;
import com.ixlevex.env.model.req.GetCompanyAttrListReq;
import com.ixlevex.env.model.req.GetCompanyLabelReq;
import com.ixlevex.env.model.req.GetCompanyLevelReq;
import com.ixlevex.env.model.req.GetCompanyStatusReq;
import com.ixlevex.env.model.req.GetCompanyTypeListReq;
import com.ixlevex.env.model.req.GetKnowledgeCollectListReq;
import com.ixlevex.env.model.req.GetMemberApplyStatusReq;
import com.ixlevex.env.model.req.GetNewsCollectListReq;
import com.ixlevex.env.model.req.GetNoticeCollectListReq;
import com.ixlevex.env.model.req.GetProblemOptionReq;
import com.ixlevex.env.model.req.GetSuperviseDeptReq;
import com.ixlevex.env.model.req.GetVCodeReq;
import com.ixlevex.env.model.req.HomeReq;
import com.ixlevex.env.model.req.IssueDetailReq;
import com.ixlevex.env.model.req.IssueListReq;
import com.ixlevex.env.model.req.IssueListResp;
import com.ixlevex.env.model.req.IssueRelyListReq;
import com.ixlevex.env.model.req.IssueReplyReq;
import com.ixlevex.env.model.req.KnowledgeClassifyListReq;
import com.ixlevex.env.model.req.KnowledgeListReq;
import com.ixlevex.env.model.req.LoginReq;
import com.ixlevex.env.model.req.MemberApplyReq;
import com.ixlevex.env.model.req.NewsListReq;
import com.ixlevex.env.model.req.NoticeListReq;
import com.ixlevex.env.model.req.PostCheckDataReq;
import com.ixlevex.env.model.req.ProblemClassifyListReq;
import com.ixlevex.env.model.req.ProblemStatusListReq;
import com.ixlevex.env.model.req.RegisterReq;
import com.ixlevex.env.model.req.ResetPwdReq;
import com.ixlevex.env.model.req.SetCompanyReq;
import com.ixlevex.env.model.req.StewardClassifyListReq;
import com.ixlevex.env.model.req.ThirdpartyLogin;
import com.ixlevex.env.model.req.UnbindReq;
import com.ixlevex.env.model.req.UploadAvatarReq;
import com.ixlevex.env.model.req.UploadLogoReq;
import com.ixlevex.env.model.req.VideoPicUploadReq;
import com.ixlevex.env.model.resp.AreaCompanyListResp;
import com.ixlevex.env.model.resp.AreaListResp;
import com.ixlevex.env.model.resp.AreaPersonListResp;
import com.ixlevex.env.model.resp.CompanyDetailV2Resp;
import com.ixlevex.env.model.resp.EditUserInfoResp;
import com.ixlevex.env.model.resp.EnterpriseListResp;
import com.ixlevex.env.model.resp.GetBindListResp;
import com.ixlevex.env.model.resp.GetCheckDetailResp;
import com.ixlevex.env.model.resp.GetCheckListResp;
import com.ixlevex.env.model.resp.GetCollectStatusResp;
import com.ixlevex.env.model.resp.GetCompanyAttrListResp;
import com.ixlevex.env.model.resp.GetCompanyLabelListResp;
import com.ixlevex.env.model.resp.GetCompanyLevelResp;
import com.ixlevex.env.model.resp.GetCompanyStatusListResp;
import com.ixlevex.env.model.resp.GetCompanyTypeListResp;
import com.ixlevex.env.model.resp.GetKnowledgeCollectListResp;
import com.ixlevex.env.model.resp.GetMemberApplyStatusResp;
import com.ixlevex.env.model.resp.GetNewsCollectListResp;
import com.ixlevex.env.model.resp.GetNoticeCollectListResp;
import com.ixlevex.env.model.resp.GetProblemOptionResp;
import com.ixlevex.env.model.resp.GetSuperviseDeptListResp;
import com.ixlevex.env.model.resp.HomePageResp;
import com.ixlevex.env.model.resp.IssueDetailResp;
import com.ixlevex.env.model.resp.IssueReplyResp;
import com.ixlevex.env.model.resp.KnowledgeClassifyListResp;
import com.ixlevex.env.model.resp.KnowledgeListResp;
import com.ixlevex.env.model.resp.LoginResp;
import com.ixlevex.env.model.resp.LogoUploadResp;
import com.ixlevex.env.model.resp.NewsListResp;
import com.ixlevex.env.model.resp.NoticeListResp;
import com.ixlevex.env.model.resp.ProblemClassifyListResp;
import com.ixlevex.env.model.resp.ProblemStatusListResp;
import com.ixlevex.env.model.resp.RegisterResp;
import com.ixlevex.env.model.resp.StewardClassifyListResp;
import com.ixlevex.env.model.resp.ThirdpartyLoginResp;
import com.ixlevex.env.model.resp.UploadAvatarResp;
import com.ixlevex.env.model.resp.VideoPicUploadResp;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The app's REST API. Every call is a JSON POST to "<base url><method name>" with the request
 * envelope {"Auth":{...},"Request":{...}} as body, answered by {"code","msg","data"}.
 */
public interface Api {

    // region account

    @POST("login")
    Call<LoginResp> login(@Body LoginReq req);

    /**
     * The body type is ThirdpartyLogin, without the Req suffix the other bodies carry, and the
     * answer type is separate from LoginResp.
     */
    @POST("thirdpartyLogin")
    Call<ThirdpartyLoginResp> thirdpartyLogin(@Body ThirdpartyLogin req);

    /**
     * The answer is parsed only as BaseResponse, so no endpoint-specific payload class is filled;
     * callers get only the shared response fields.
     */
    @POST("getVCode")
    Call<BaseResponse> getVCode(@Body GetVCodeReq req);

    /**
     * Registration has its own RegisterResp type, unlike resetPwd and changePwd just below, which
     * return only BaseResponse.
     */
    @POST("register")
    Call<RegisterResp> register(@Body RegisterReq req);

    /**
     * Resetting and changing a password use different request types, ResetPwdReq and ChangePwdReq,
     * on separate paths.
     */
    @POST("resetPwd")
    Call<BaseResponse> resetPwd(@Body ResetPwdReq req);

    @POST("changePwd")
    Call<BaseResponse> changePwd(@Body ChangePwdReq req);

    /**
     * Lists bindings; unBind below takes UnbindReq and returns only BaseResponse.
     */
    @POST("getBindList")
    Call<GetBindListResp> getBindList(@Body GetBindListReq req);

    /**
     * The path string "unBind" is what is sent; the request class name UnbindReq is spelled
     * differently, so search by the path string.
     */
    @POST("unBind")
    Call<BaseResponse> unBind(@Body UnbindReq req);

    /**
     * The body is sent as a JSON body like every other call here, not as a multipart file part, so
     * the image has to travel inside UploadAvatarReq.
     */
    @POST("uploadAvatar")
    Call<UploadAvatarResp> uploadAvatar(@Body UploadAvatarReq req);

    /**
     * Unlike most edit calls, this one has its own response type, EditUserInfoResp.
     */
    @POST("editUserInfo")
    Call<EditUserInfoResp> editUserInfo(@Body EditUserInfoReq req);

    // endregion

    // region content

    @POST("home")
    Call<HomePageResp> home(@Body HomeReq req);

    /**
     * Notices, news and knowledge each have their own list request and response types.
     */
    @POST("getNoticeList")
    Call<NoticeListResp> getNoticeList(@Body NoticeListReq req);

    @POST("getNewsList")
    Call<NewsListResp> getNewsList(@Body NewsListReq req);

    /**
     * Knowledge items come from this list; their classification list is fetched separately on the
     * next path.
     */
    @POST("getKnowledgeList")
    Call<KnowledgeListResp> getKnowledgeList(@Body KnowledgeListReq req);

    @POST("getKnowledgeClassifyList")
    Call<KnowledgeClassifyListResp> getKnowledgeClassifyList(@Body KnowledgeClassifyListReq req);

    /**
     * The path keeps the server's spelling "Statue".
     */
    @POST("getCollectStatue")
    Call<GetCollectStatusResp> getCollectStatue(@Body GetCollectStatusReq req);

    /**
     * A single collect endpoint, answered with BaseResponse only; the collected lists are read per
     * content kind by the three calls below.
     */
    @POST("collect")
    Call<BaseResponse> collect(@Body CollectReq req);

    /**
     * Collected notices; news and knowledge follow on their own paths with their own types.
     */
    @POST("getNoticeCollectList")
    Call<GetNoticeCollectListResp> getNoticeCollectList(@Body GetNoticeCollectListReq req);

    @POST("getNewsCollectList")
    Call<GetNewsCollectListResp> getNewsCollectList(@Body GetNewsCollectListReq req);

    @POST("getKnowledgeCollectList")
    Call<GetKnowledgeCollectListResp> getKnowledgeCollectList(@Body GetKnowledgeCollectListReq req);

    // endregion

    // region membership / upload

    @POST("getMemberApplyStatus")
    Call<GetMemberApplyStatusResp> getMemberApplyStatus(@Body GetMemberApplyStatusReq req);

    /**
     * The path itself ends in "Req", unlike every other path here, and must be kept as written.
     */
    @POST("memberApplyReq")
    Call<BaseResponse> memberApplyReq(@Body MemberApplyReq req);

    /**
     * Video or picture upload also goes as a JSON body, like uploadAvatar and uploadLogo, with
     * VideoPicUploadResp as the answer.
     */
    @POST("uploadVideoOrPic")
    Call<VideoPicUploadResp> uploadVideoOrPic(@Body VideoPicUploadReq req);

    // endregion

    // region steward (issues)

    @POST("getIssueList")
    Call<IssueListResp> getIssueList(@Body IssueListReq req);

    /**
     * One issue's detail; its replies come from getIssueReplyList, not from this answer.
     */
    @POST("getIssueDetail")
    Call<IssueDetailResp> getIssueDetail(@Body IssueDetailReq req);

    /**
     * Takes IssueRelyListReq, while replyIssue sends IssueReplyReq; the two names differ by one
     * letter and are different classes.
     */
    @POST("getIssueReplyList")
    Call<IssueReplyResp> getIssueReplyList(@Body IssueRelyListReq req);

    /**
     * Steward, problem-classify and problem-status lists each have dedicated request and response
     * types.
     */
    @POST("getStewardClassifyList")
    Call<StewardClassifyListResp> getStewardClassifyList(@Body StewardClassifyListReq req);

    @POST("getProblemClassifyList")
    Call<ProblemClassifyListResp> getProblemClassifyList(@Body ProblemClassifyListReq req);

    @POST("getProblemStatusList")
    Call<ProblemStatusListResp> getProblemStatusList(@Body ProblemStatusListReq req);

    /**
     * Adding an issue returns only BaseResponse, so no issue detail comes back in the answer.
     */
    @POST("addIssue")
    Call<BaseResponse> addIssue(@Body AddIssueReq req);

    /**
     * Posts a reply with IssueReplyReq; the path is replyIssue, while the method reading replies
     * is getIssueReplyList.
     */
    @POST("replyIssue")
    Call<BaseResponse> replyIssue(@Body IssueReplyReq req);

    // endregion

    // region areas

    @POST("getProvince")
    Call<AreaListResp> getProvince(@Body AreaListReq req);

    /**
     * Province, city, area, community and street all share AreaListReq and AreaListResp; only the
     * path picks the level.
     */
    @POST("getCity")
    Call<AreaListResp> getCity(@Body AreaListReq req);

    @POST("getArea")
    Call<AreaListResp> getArea(@Body AreaListReq req);

    /**
     * Same types as the other area calls, so one parsing routine can handle any level.
     */
    @POST("getCommunity")
    Call<AreaListResp> getCommunity(@Body AreaListReq req);

    @POST("getStreet")
    Call<AreaListResp> getStreet(@Body AreaListReq req);

    // endregion

    // region checks (inspections)

    @POST("getEnterpriseList")
    Call<EnterpriseListResp> getEnterpriseList(@Body EnterpriseListReq req);

    /**
     * Problem options for checks; the check itself is sent with postCheck.
     */
    @POST("getProblemOptionList")
    Call<GetProblemOptionResp> getProblemOptionList(@Body GetProblemOptionReq req);

    /**
     * Submitting a check returns only BaseResponse; read checks back through getCheckList and
     * getCheckDetail.
     */
    @POST("postCheck")
    Call<BaseResponse> postCheck(@Body PostCheckDataReq req);

    @POST("getCheckList")
    Call<GetCheckListResp> getCheckList(@Body GetCheckListReq req);

    @POST("getCheckDetail")
    Call<GetCheckDetailResp> getCheckDetail(@Body GetCheckDetailReq req);

    /**
     * Deletion answers only BaseResponse, so a caller cannot read a removed record from the
     * answer.
     */
    @POST("delCheckDetail")
    Call<BaseResponse> delCheckDetail(@Body DelCheckDetailReq req);

    // endregion

    // region companies / people

    @POST("areaCompanyList")
    Call<AreaCompanyListResp> areaCompanyList(@Body AreaCompanyListReq req);

    /**
     * Persons by area use their own types, separate from areaCompanyList.
     */
    @POST("areaPersonList")
    Call<AreaPersonListResp> areaPersonList(@Body AreaPersonListReq req);

    /**
     * Adding a company returns only BaseResponse, and setCompany edits one through SetCompanyReq.
     */
    @POST("addCompany")
    Call<BaseResponse> addCompany(@Body AddCompanyReq req);

    /**
     * The path has no version, but the answer is parsed as CompanyDetailV2Resp.
     */
    @POST("getCompanyDetail")
    Call<CompanyDetailV2Resp> getCompanyDetail(@Body CompanyDetailReq req);

    @POST("setCompany")
    Call<BaseResponse> setCompany(@Body SetCompanyReq req);

    /**
     * The logo also goes as JSON inside UploadLogoReq, answered with LogoUploadResp.
     */
    @POST("uploadLogo")
    Call<LogoUploadResp> uploadLogo(@Body UploadLogoReq req);

    @POST("getCompanyLevelList")
    Call<GetCompanyLevelResp> getCompanyLevelList(@Body GetCompanyLevelReq req);

    @POST("getCompanyTypeList")
    Call<GetCompanyTypeListResp> getCompanyTypeList(@Body GetCompanyTypeListReq req);

    /**
     * The request type GetCompanyStatusReq pairs with GetCompanyStatusListResp; the two names
     * differ in the List suffix.
     */
    @POST("getCompanyStatusList")
    Call<GetCompanyStatusListResp> getCompanyStatusList(@Body GetCompanyStatusReq req);

    @POST("getCompanyLabelList")
    Call<GetCompanyLabelListResp> getCompanyLabelList(@Body GetCompanyLabelReq req);

    /**
     * Supervising departments come from this list, with types GetSuperviseDeptReq and
     * GetSuperviseDeptListResp.
     */
    @POST("getSuperviseDeptList")
    Call<GetSuperviseDeptListResp> getSuperviseDeptList(@Body GetSuperviseDeptReq req);

    /**
     * The attribute groups for a company are read here as GetCompanyAttrListResp.
     */
    @POST("getCompanyAttrList")
    Call<GetCompanyAttrListResp> getCompanyAttrList(@Body GetCompanyAttrListReq req);

    // endregion
}
