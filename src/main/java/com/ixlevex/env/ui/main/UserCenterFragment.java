/*
 * Shows the signed-in user's profile header and one role-specific panel of navigation entries,
 * which open other screens. The views are bound once in initUIComponent and wired in setListener.
 * setupUI then re-reads the current UserInfo from App each time the fragment resumes or becomes
 * the visible page, hides every panel through processLogic, and shows the one panel that matches
 * the user's role. The membership entry first asks the server for the user's application status
 * and uses the reply to choose how to open the application screen. The fragment stores only view
 * references; user data is always fetched again from App.
 */
package com.ixlevex.env.ui.main;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.ixlevex.env.Api;
import com.ixlevex.env.App;
import com.ixlevex.env.R;
import com.ixlevex.env.base.BaseFragment;
import com.ixlevex.env.common.BusinessCallback;
import com.ixlevex.env.common.CallbackAdapter;
import com.ixlevex.env.common.http.RetrofitUtil;
import com.ixlevex.env.model.UserInfo;
import com.ixlevex.env.model.req.GetMemberApplyStatusReq;
import com.ixlevex.env.model.resp.GetMemberApplyStatusResp;
import com.ixlevex.env.ui.mine.AreaCompanyListActivity;
import com.ixlevex.env.ui.mine.AreaPersonListActivity;
import com.ixlevex.env.ui.mine.CheckListActivity;
import com.ixlevex.env.ui.mine.EditCompanyV2Activity;
import com.ixlevex.env.ui.mine.MemberApplyActivity;
import com.ixlevex.env.ui.mine.MyCollectListActivity;
import com.ixlevex.env.ui.mine.MyProfilesActivity;
import com.ixlevex.env.ui.mine.SettingsActivity;
import com.ixlevex.env.ui.steward.IssueFeedbackActivity;
import com.ixlevex.env.ui.widget.CircleImageView;
import com.ixlevex.env.ui.widget.actionLayout.ActionLayout;

/**
 * Each tap handler opens an activity from getContext(), so the handlers only work while the
 * fragment is attached. The header and panel visibility are rebuilt on every refresh rather than
 * kept in fields.
 */
public class UserCenterFragment extends BaseFragment {

    /**
     * Header views that setupUI fills from UserInfo: nickname, company (the link field), member
     * level label, role label and avatar.
     */
    AppCompatImageView ivSettings;
    AppCompatTextView tvNickname;
    AppCompatTextView tvCompanyName;
    AppCompatTextView tvMemberLevel;
    AppCompatTextView tvRole;
    CircleImageView ivAvatar;

    /**
     * Panel for role 3; its entries open the area company list and the area person list.
     */
    LinearLayout llOrgUser;
    ActionLayout alEnterpriseForOrg;
    ActionLayout alMemberManageForOrg;

    /**
     * Panel for role 0; holds the membership application entry, the company profile entry and
     * member management.
     */
    LinearLayout llNormalUser;
    ActionLayout alVIP;
    ActionLayout alProfile;
    ActionLayout alMemberManageForNormal;

    /**
     * Panel for role 1; its check and feedback entries both open IssueFeedbackActivity.
     */
    LinearLayout llSendTimeUser;
    ActionLayout alEnterpriseManageForSendTime;
    ActionLayout alCheckForSendTime;
    ActionLayout alFeedbackForSendTime;
    ActionLayout alMemberManageForSendTime;

    /**
     * Opens CheckListActivity; it sits inside llCheckList, which setupUI shows only for role 1,
     * next to the role 1 panel.
     */
    ActionLayout alCheckList;

    LinearLayout llCheckList;

    /**
     * Panel for role 2; mirrors the role 0 panel but uses its own view ids.
     */
    LinearLayout llEnterpriseUser;
    ActionLayout alVIPForEnterprise;
    ActionLayout alProfileForEnterprise;
    ActionLayout alMemberManageForEnterprise;

    /**
     * Collect and settings entries have no role check, so they stay reachable whatever panel is
     * shown.
     */
    ActionLayout alCollect;

    ActionLayout alSettings;

    @Override
    protected void getExtraParams() {

    }

    @Override
    protected int initContentView() {
        return R.layout.fragment_user_center;
    }

    @Override
    protected void initUIComponent() {
        // The ids must exist in fragment_user_center; a missing id leaves the field null and
        // setListener would then fail on it.
        ivSettings = findView(R.id.ivSettings);
        tvNickname = findView(R.id.tvNickname);
        tvCompanyName = findView(R.id.tvCompanyName);
        tvMemberLevel = findView(R.id.tvMemberLevel);
        tvRole = findView(R.id.tvRole);
        ivAvatar = findView(R.id.ivAvatar);

        llOrgUser = findView(R.id.llOrgUser);
        alEnterpriseForOrg = findView(R.id.alEnterpriseForOrg);
        alMemberManageForOrg = findView(R.id.alMemberManageForOrg);

        llNormalUser = findView(R.id.llNormalUser);
        alVIP = findView(R.id.alVIP);
        alProfile = findView(R.id.alProfile);
        alMemberManageForNormal = findView(R.id.alMemberManageForNormal);

        llSendTimeUser = findView(R.id.llSendTimeUser);
        alEnterpriseManageForSendTime = findView(R.id.alEnterpriseManageForSendTime);
        alCheckForSendTime = findView(R.id.alCheckForSendTime);
        alFeedbackForSendTime = findView(R.id.alFeedbackForSendTime);
        alMemberManageForSendTime = findView(R.id.alMemberManageForSendTime);

        alCheckList = findView(R.id.alCheckList);

        llCheckList = findView(R.id.llCheckList);

        llEnterpriseUser = findView(R.id.llEnterpriseUser);
        alVIPForEnterprise = findView(R.id.alVIPForEnterprise);
        alProfileForEnterprise = findView(R.id.alProfileForEnterprise);
        alMemberManageForEnterprise = findView(R.id.alMemberManageForEnterprise);

        alCollect = findView(R.id.alCollect);
        alSettings = findView(R.id.alSettings);
    }

    /**
     * Hides every role panel. setupUI runs this reset before it shows the panel of the current
     * role, so the panels of other roles stay hidden.
     */
    @Override
    protected void processLogic() {
        // llCheckList is reset here too, so the check list never stays visible when the user is no
        // longer role 1.
        llOrgUser.setVisibility(View.GONE);
        llNormalUser.setVisibility(View.GONE);
        llSendTimeUser.setVisibility(View.GONE);
        llCheckList.setVisibility(View.GONE);
        llEnterpriseUser.setVisibility(View.GONE);
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        // Pagers call this when the page becomes current, so switching back to this tab refreshes
        // the header without a full resume.
        super.setMenuVisibility(menuVisible);

        if(menuVisible) {
            setupUI();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes after returning from a child screen such as MyProfilesActivity, where the
        // nickname or avatar may have changed.
        setupUI();
    }

    @Override
    protected void setListener() {
        ivSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), MyProfilesActivity.class);
                startActivity(intent);
            }
        });

        alEnterpriseForOrg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), AreaCompanyListActivity.class);
                startActivity(intent);
            }
        });

        alMemberManageForOrg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), AreaPersonListActivity.class);
                startActivity(intent);
            }
        });

        // Does not open the application screen directly; the server status decides the mode in
        // which it opens.
        alVIP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getApplyStatus();
            }
        });

        alProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null UserInfo means no one is signed in, so a toast is shown and nothing
                // opens.
                UserInfo userInfo = App.getInstance().getUserInfo();
                if(userInfo == null) {
                    showToast("未登录");
                    return ;
                }

                // The link id is passed as the companyId extra, so an empty id or "0" counts as
                // having no company and is rejected before the screen opens.
                if(TextUtils.isEmpty(userInfo.getLinkId()) || "0".equals(userInfo.getLinkId())) {
                    showToast("企业ID无效");
                    return ;
                }

                Intent intent = new Intent(getContext(), EditCompanyV2Activity.class);
                intent.putExtra("companyId", userInfo.getLinkId());
                startActivity(intent);
            }
        });

        alMemberManageForNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), AreaPersonListActivity.class);
                startActivity(intent);
            }
        });

        alEnterpriseManageForSendTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), AreaCompanyListActivity.class);
                startActivity(intent);
            }
        });

        alCheckForSendTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), IssueFeedbackActivity.class);
                startActivity(intent);
            }
        });

        alCheckList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), CheckListActivity.class);
                startActivity(intent);
            }
        });

        alFeedbackForSendTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), IssueFeedbackActivity.class);
                startActivity(intent);
            }
        });

        alMemberManageForSendTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), AreaPersonListActivity.class);
                startActivity(intent);
            }
        });

        // The listener has an empty body, so tapping this entry does nothing.
        alVIPForEnterprise.setOnClickListener(view -> {
        });

        // Same checks and extras as the role 0 profile entry: a signed-in user and a link id that
        // is neither empty nor "0".
        alProfileForEnterprise.setOnClickListener(view -> {
            UserInfo userInfo = App.getInstance().getUserInfo();
            if(userInfo == null) {
                showToast("未登录");
                return ;
            }

            if(TextUtils.isEmpty(userInfo.getLinkId()) || "0".equals(userInfo.getLinkId())) {
                showToast("企业ID无效");
                return ;
            }

            Intent intent = new Intent(getContext(), EditCompanyV2Activity.class);
            intent.putExtra("companyId", userInfo.getLinkId());
            startActivity(intent);
        });

        alMemberManageForEnterprise.setOnClickListener(view -> {
            startActivity(new Intent(getContext(), AreaPersonListActivity.class));
        });

        // Tapping the avatar goes to the same screen as the settings icon in the header.
        ivAvatar.setOnClickListener(view -> {
            startActivity(new Intent(getContext(), MyProfilesActivity.class));
        });

        alCollect.setOnClickListener(view -> {
            startActivity(new Intent(getContext(), MyCollectListActivity.class));
        });

        alSettings.setOnClickListener(view -> {
            startActivity(new Intent(getContext(), SettingsActivity.class));
        });
    }

    /**
     * Hides every panel and then shows only the panel for the current role, so a role change is
     * shown on the next call. Role 0 also hides the company name and member level, while roles 1
     * to 3 show them and set a level label. A role outside 0 to 3 shows no panel at all. A null
     * user leaves the header and panels untouched.
     */
    private void setupUI() {
        UserInfo userInfo = App.getInstance().getUserInfo();
        if(userInfo != null) {
            // An empty avatar URL skips the load, so the image view keeps whatever it showed
            // before. Otherwise Glide shows icon_avatar while loading, and dontAnimate avoids a
            // crossfade on the circular view.
            if(!TextUtils.isEmpty(userInfo.getAvatar())) {
                Glide.with(this).load(userInfo.getAvatar())
                                .placeholder(R.mipmap.icon_avatar)
                                .dontAnimate()
                                .into(ivAvatar);
            }
            tvNickname.setText(userInfo.getNickname());
            tvCompanyName.setText(userInfo.getLink());

            // The reset must come before the role branch; reversing the order would hide the panel
            // that was just shown.
            processLogic();
            // Both labels are made visible again first, because an earlier role 0 pass may have
            // hidden them. Example: role 0 then role 2 on the next refresh brings the company name
            // back.
            tvCompanyName.setVisibility(View.VISIBLE);
            tvMemberLevel.setVisibility(View.VISIBLE);
            // Role 0 is the only case that hides company name and member level; its tvMemberLevel
            // text is left as it was.
            if(userInfo.getRole() == 0) {
                llNormalUser.setVisibility(View.VISIBLE);
                tvCompanyName.setVisibility(View.GONE);
                tvMemberLevel.setVisibility(View.GONE);

            } else if (userInfo.getRole() == 1) {
                llSendTimeUser.setVisibility(View.VISIBLE);
                llCheckList.setVisibility(View.VISIBLE);
                tvMemberLevel.setText("平台会员");

            } else if (userInfo.getRole() == 2) {
                llEnterpriseUser.setVisibility(View.VISIBLE);
                tvMemberLevel.setText("企业会员");

            } else if (userInfo.getRole() == 3) {
                llOrgUser.setVisibility(View.VISIBLE);
                tvMemberLevel.setText("政府会员");
            }

            // The role label depends only on type: type 1 gets the administrator text, and any
            // other value, including 0, gets the ordinary user text.
            if(userInfo.getType() == 1) {
                tvRole.setText("管理员");
            } else {
                tvRole.setText("普通用户");
            }
        }
    }

    private void getApplyStatus() {
        // The loading dialog stays up until one of the three callbacks dismisses it.
        showLoading("查询会员状态...", false);

        GetMemberApplyStatusReq req = new GetMemberApplyStatusReq();
        // The request carries only App's auth value and an empty RequestData; the server
        // identifies the user from the auth.
        req.setAuth(App.getInstance().getAuth());
        req.setRequest(new GetMemberApplyStatusReq.RequestData());

        RetrofitUtil.getInstance().create(Api.class)
                .getMemberApplyStatus(req)
                .enqueue(new CallbackAdapter<>(new BusinessCallback<GetMemberApplyStatusResp>() {
            @Override
            public void onSuccess(GetMemberApplyStatusResp resp) {
                // If the host activity is gone or finishing, every UI step is skipped, because
                // starting activities or showing toasts there could fail.
                if(getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {

                } else {
                    dismissLoading();

                    // A reply without data shows a toast instead of opening a screen.
                    if(resp.getData() != null) {
                        GetMemberApplyStatusResp.ApplyStatus data = resp.getData();
                        Intent intent = new Intent(getContext(), MemberApplyActivity.class);
                        // Status selects the mode. 0 opens a blank application. 1 opens it
                        // read-only with the submitted company info. 2 opens it editable with that
                        // info. Any other status only dismisses the loading dialog.
                        if(data.getStatus() == 0) {
                            startActivity(intent);
                        } else if(data.getStatus() == 1) {
                            intent.putExtra("readonly", true);
                            intent.putExtra("companyInfo", data.getInfo());
                            startActivity(intent);
                        } else if(data.getStatus() == 2) {
                            intent.putExtra("companyInfo", data.getInfo());
                            startActivity(intent);
                        }
                    } else {
                        showToast("无效的数据");
                    }
                }
            }

            @Override
            public void onFailure(int code, int subcode, String message) {
                // Business failure: the server's message is shown as a toast once the activity is
                // confirmed alive.
                if(getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {

                } else {
                    dismissLoading();
                    showToast(message);
                }
            }

            @Override
            public void onError(Throwable error, String message) {
                // Transport or parse error: same guard, and the error's message becomes the toast
                // text.
                if(getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {

                } else {
                    dismissLoading();
                    showToast(message);
                }
            }
        }));
    }
}
