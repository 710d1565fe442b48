/*
 * Home screen that shows a banner header over a sectioned list of notices, news and knowledge
 * items, and routes taps to detail pages, list screens, the steward screen, login or the
 * customer-service chat. initUIComponent builds the adapter, header and chat ball that
 * setListener, the load callback and the event handlers all rely on, so it must run before them.
 * getHomePageData fetches the page, fills the banner directly and passes the rest through
 * convertData into the list adapter; pull-to-refresh repeats that path. Steward and chat actions
 * first check for a logged-in user, otherwise they open LoginActivity with a source tag that comes
 * back as a sticky String event to onLoginSuccess, which resumes the interrupted action. Chat
 * opens directly once the chat client has logged in before, otherwise it logs in first and then
 * opens the chat screen.
 */
package com.ixlevex.env.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.Conversation;
import com.hyphenate.helpdesk.callback.Callback;
import com.hyphenate.helpdesk.easeui.util.IntentBuilder;
import com.ixlatec.simplehelpdesk.MessageHelper;
import com.ixlatec.simplehelpdesk.Preferences;
import com.ixlatec.simplehelpdesk.ui.ChatActivity;
import com.ixlevex.env.Api;
import com.ixlevex.env.App;
import com.ixlevex.env.R;
import com.ixlevex.env.base.BaseFragment;
import com.ixlevex.env.base.widget.swipyrefreshlayout.SwipyRefreshLayout;
import com.ixlevex.env.base.widget.swipyrefreshlayout.SwipyRefreshLayoutDirection;
import com.ixlevex.env.common.BusinessCallback;
import com.ixlevex.env.common.CallbackAdapter;
import com.ixlevex.env.common.http.RetrofitUtil;
import com.ixlevex.env.model.ChatTalkEvent;
import com.ixlevex.env.model.HomePageDataWrap;
import com.ixlevex.env.model.Knowledge;
import com.ixlevex.env.model.News;
import com.ixlevex.env.model.Notice;
import com.ixlevex.env.model.UnreadMsgCount;
import com.ixlevex.env.model.UserInfo;
import com.ixlevex.env.model.base.BaseRequest;
import com.ixlevex.env.model.req.HomeReq;
import com.ixlevex.env.model.resp.HomePageResp;
import com.ixlevex.env.ui.adapter.BannerAdapter2;
import com.ixlevex.env.ui.adapter.HomePageAdapter;
import com.ixlevex.env.ui.adapter.base.BaseAdapter;
import com.ixlevex.env.ui.entrance.LoginActivity;
import com.ixlevex.env.ui.other.CommonWebActivity;
import com.ixlevex.env.ui.steward.StewardActivity;
import com.ixlevex.env.ui.widget.AutoViewPager;
import com.ixlevex.env.ui.widget.ChatView;
import com.ixlevex.env.ui.widget.RecyclerViewEmptySupport;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment subclass whose lifecycle hooks (getExtraParams, initContentView, initUIComponent,
 * processLogic, setListener) are driven by BaseFragment; it holds the list adapter, banner and
 * chat ball as shared view state.
 */
public class HomeFragment extends BaseFragment {

    /**
     * 更多--知识库 点击回调
     */
    public interface ClickKnowledgeCallback {
        /**
         * 点击更多--知识库回调
         */
        void onClick();
    }


    private static final String TAG = "HomeFragment";

    private SwipyRefreshLayout refreshLayout;

    private RecyclerViewEmptySupport rlvAndEmView;
    private AutoViewPager headerView;                    //稍微复杂一点的头部View

    private HomePageAdapter adapter;

    private BannerAdapter2 bannerAdapter2;

    /**
     * Set in onAttach only when the host Context implements the interface and cleared in
     * onDestroy, so every use checks it for null first.
     */
    private ClickKnowledgeCallback clickKnowledgeCallback;

    private ChatView cvChat;
    /**
     * Overwritten on every ChatTalkEvent with the event's isTalking value; starts false until the
     * first event arrives.
     */
    private boolean talking = false;

    public HomeFragment() {
    }

    @Override
    protected void getExtraParams() {
    }

    @Override
    protected int initContentView() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initUIComponent() {
        refreshLayout = findView(R.id.swipe_refresh_layout);
        rlvAndEmView = findView(R.id.rv);

        //创建头部View
        bannerAdapter2 = new BannerAdapter2(this, null);
        headerView = new AutoViewPager(getContext());
        headerView.setAdapter(bannerAdapter2);

        adapter = new HomePageAdapter(getContext());
        RecyclerView recyclerView = rlvAndEmView.getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        // The banner pager becomes the list's header, so its shortcut views are reached later
        // through headerView getters in setListener.
        adapter.setHeaderView(headerView);

        cvChat = findView(R.id.cvChat);
    }

    @Override
    protected void processLogic() {
        // EventBus throws when an already registered subscriber registers again, so the check
        // keeps repeated calls harmless; onDestroy undoes this registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        setRefreshTarget(refreshLayout, true);

        getHomePageData();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Hosts that do not implement ClickKnowledgeCallback simply get no knowledge navigation;
        // the field stays null.
        if (context instanceof ClickKnowledgeCallback) {
            clickKnowledgeCallback = (ClickKnowledgeCallback) context;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops the reference to the host and stops event delivery so no handler touches this
        // fragment's views after destruction.
        clickKnowledgeCallback = null;

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void setListener() {
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // 点击item进入详情
                HomePageDataWrap data = adapter.getData(position);

                // Header rows and empty positions carry no item, so taps on them are ignored.
                if (data == null || data.getData() == null) {
                    return;
                }

                String url = null;
                String shareTitle = null;
                String title = null;
                String resType = null;
                String resId = null;
                // Each supported item type supplies its detail URL, share title and id, plus a
                // page title and a resType code: notice is "1", news "2", knowledge "3". Any other
                // payload leaves url null.
                if (data.getData() instanceof News) {
                    News news = (News) data.getData();
                    url = news.getDetailUrl();
                    shareTitle = news.getTitle();
                    news.getCollection();
                    title = "要闻详情";
                    resType = "2";
                    resId = news.getId();
                } else if (data.getData() instanceof Notice) {
                    Notice notice = (Notice) data.getData();
                    url = notice.getDetailUrl();
                    shareTitle = notice.getTitle();
                    notice.getCollection();
                    title = "公告详情";
                    resType = "1";
                    resId = notice.getId();
                } else if (data.getData() instanceof Knowledge) {
                    Knowledge knowledge = (Knowledge) data.getData();
                    url = knowledge.getDetailUrl();
                    shareTitle = knowledge.getTitle();
                    knowledge.getCollection();
                    title = "知识详情";
                    resType = "3";
                    resId = knowledge.getId();
                }

                // No activity starts when the payload type is unrecognised or the item has no
                // detail URL.
                if (url != null) {
                    Intent intent = new Intent(getContext(), CommonWebActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", title);
                    intent.putExtra("shareTitle", shareTitle);
                    intent.putExtra("resType", resType);
                    intent.putExtra("resId", resId);
                    startActivity(intent);
                }

            }
        });

        adapter.setOnMoreClick(new HomePageAdapter.OnMoreClick() {
            @Override
            public void onClick(String category) {
                // Only the knowledge section's "more" link does anything; the category string must
                // match the section title that convertData writes.
                if ("知识库".equals(category) && clickKnowledgeCallback != null) {
                    clickKnowledgeCallback.onClick();
                }
            }
        });

        headerView.getItNotice().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), NoticeListActivity.class);
                startActivity(intent);
            }
        });
        headerView.getItNews().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), NewsListActivity.class);
                startActivity(intent);
            }
        });
        headerView.getItSteward().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 管家
                BaseRequest.Auth auth = App.getInstance().getAuth();
                UserInfo userInfo = App.getInstance().getUserInfo();
                if (TextUtils.isEmpty(auth.getUserIdentity()) || userInfo == null) {
                    // 没登录  跳转到 登录页面
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    intent.putExtra("source", "sourceSteward");
                    startActivity(intent);
                } else {
                    // 无权访问
                    if (userInfo.getRole() == 0 || 2 == userInfo.getRole()) {
                        showToast("无权访问");
                        return;
                    }
                    Intent intent = new Intent(getContext(), StewardActivity.class);
                    startActivity(intent);
                }
            }
        });
        headerView.getItKnowledge().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickKnowledgeCallback != null) {
                    clickKnowledgeCallback.onClick();
                }
            }
        });

        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Only a pull from the top reloads the page; pulls from the bottom are ignored
                // here.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    getHomePageData();
                }
            }
        });


        bannerAdapter2.setmOnItemClickListener(new BannerAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(HomePageResp.Data.Advert advert) {
                // Banner adverts open their detail URL with an empty page title and no share or
                // resource extras.
                Intent intent = new Intent(getContext(), CommonWebActivity.class);
                intent.putExtra("url", advert.getDetailUrl());
                intent.putExtra("title", "");
                startActivity(intent);
            }
        });

        // 悬浮小球 点击 跳转到 客服聊天界面。
        cvChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without user info the login screen opens with source "sourceChat", handled later
                // by onLoginSuccess.
                if (App.getInstance().getUserInfo() == null) {
                    // 没登录  跳转到 登录页面
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    intent.putExtra("source", "sourceChat");
                    startActivity(intent);
                } else {
                    // A chat client that has logged in before skips the login step and opens the
                    // chat screen at once.
                    if (ChatClient.getInstance().isLoggedInBefore()) {
                        toChatActivity();
                    } else {
                        loginChatServer();
                    }
                }

            }
        });
    }

    /**
     * 从登录页面 返回来处理
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(String source) {
        // consumed once: a later HomeFragment must not replay it
        EventBus.getDefault().removeStickyEvent(source);
        // The source string names the action that sent the user to login; the steward branch
        // re-reads user info and repeats the role 0/2 refusal because login may not have produced
        // an allowed user.
        if ("sourceSteward".equals(source)) {
            //管家
            UserInfo userInfo = App.getInstance().getUserInfo();
            if (userInfo == null) {
                showToast("用户未登录");
                return;
            }
            if (userInfo.getRole() == 0 || 2 == userInfo.getRole()) {
                showToast("无权访问");
                return;
            }
            Intent intent = new Intent(getContext(), StewardActivity.class);
            startActivity(intent);
        } else if ("sourceChat".equals(source)) {
            //在线咨询
            UserInfo userInfo = App.getInstance().getUserInfo();
            // Role 1 may not chat: the chat ball is hidden and the request refused, matching what
            // onResume does for the same role.
            if (userInfo != null && userInfo.getRole() == 1) {
                cvChat.setVisibility(View.GONE);
                showToast("无权限操作");
                return;
            }

            // Same choice as the chat ball tap: reuse an existing chat login or log in first.
            if (ChatClient.getInstance().isLoggedInBefore()) {
                toChatActivity();
            } else {
                loginChatServer();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnreadMsgCountRecv(UnreadMsgCount unreadMsgCount) {
        // The guard skips the update if the event arrives before initUIComponent has bound the
        // chat ball.
        if (cvChat != null) {
            cvChat.setMessageNumber(unreadMsgCount.getCount());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();

        UserInfo userInfo = App.getInstance().getUserInfo();
        // Re-checked on each resume so a role 1 user who logged in meanwhile loses the chat ball;
        // nothing in this class makes it visible again.
        if (userInfo != null && userInfo.getRole() == 1) {
            cvChat.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatUIEvent(ChatTalkEvent event) {
        talking = event.isTalking();
    }

    /**
     * 获取主页数据
     */
    private void getHomePageData() {
        // The request carries the app's current auth, so results can differ for logged-in and
        // anonymous users.
        HomeReq homeReq = new HomeReq();
        homeReq.setAuth(App.getInstance().getAuth());

        RetrofitUtil.getInstance().create(Api.class)
                .home(homeReq)
                .enqueue(new CallbackAdapter<>(new BusinessCallback<HomePageResp>() {
                    @Override
                    public void onSuccess(HomePageResp homePageResp) {
                        // A null response or missing data leaves the banner and list as they were,
                        // but completeRefresh still runs so the refresh indicator stops.
                        if (homePageResp != null && homePageResp.getData() != null) {
                            // 设置 bannner
                            List<HomePageResp.Data.Advert> adverts = new ArrayList<>();
                            // The adverts are copied into a new list before being handed to the
                            // banner adapter.
                            adverts.addAll(homePageResp.getData().getAdvert());
                            bannerAdapter2.setDatas(adverts);

                            // 设置 recycleView item
                            List<HomePageDataWrap> wrapList = convertData(homePageResp.getData());
                            adapter.setData(wrapList);
                        }
                        completeRefresh();
                    }

                    @Override
                    public void onFailure(int httpCode, int businessCode, String message) {
                        // The toast and refresh reset run only while the host activity is alive;
                        // after it is gone the failure is dropped silently.
                        if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
                            dismissLoading();
                            showToast(message);
                            completeRefresh();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, String message) {
                        // Transport errors are handled exactly like business failures: hide
                        // loading, show the message, end the refresh.
                        if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
                            dismissLoading();
                            showToast(message);
                            completeRefresh();
                        }
                    }
                }));

    }

    /**
     * 转换为 列表的数据
     */
    private List<HomePageDataWrap> convertData(HomePageResp.Data data) {
        // Builds rows in the fixed order notices, news, knowledge; each non-empty section adds a
        // TYPE_DATA header titled with the section name followed by its first items. Example: 5
        // notices, no news and 1 knowledge item give header plus 2 notices, then header plus 1
        // knowledge item, 5 rows in all. A null data object yields an empty list.
        List<HomePageDataWrap> wrapList = new ArrayList<>();
        if (data == null) {
            return wrapList;
        }

        List<Notice> noticeList = data.getNotice();
        List<News> newsList = data.getNews();
        List<Knowledge> knowledgeList = data.getKnowledge();

        // 只取显示 通知公告2条  新闻 3条  知识库3条

        //  通知公告
        if (noticeList != null && !noticeList.isEmpty()) {
            wrapList.add(new HomePageDataWrap(HomePageDataWrap.Type.TYPE_DATA, "通知公告"));
            int maxNoticeCount = 2;
            int countNotice = 0;

            for (Notice notice : noticeList) {
                // The count is checked before adding, so at most maxNoticeCount items are taken
                // and shorter lists are used in full.
                if (countNotice >= maxNoticeCount) {
                    break;
                }

                wrapList.add(new HomePageDataWrap(HomePageDataWrap.Type.NOTICE_DATA, notice));
                countNotice++;
            }
        }

        //  新闻
        if (newsList != null && !newsList.isEmpty()) {
            // An empty or null news list adds neither a header nor items, so the section
            // disappears completely.
            wrapList.add(new HomePageDataWrap(HomePageDataWrap.Type.TYPE_DATA, "新闻"));
            int maxNewsCount = 3;
            int countNews = 0;

            for (News news : newsList) {
                if (countNews >= maxNewsCount) {
                    break;
                }

                wrapList.add(new HomePageDataWrap(HomePageDataWrap.Type.NEWS_DATA, news));
                countNews++;
            }
        }

        //知识
        if (knowledgeList != null && !knowledgeList.isEmpty()) {
            // This header text is the category string the "more" click handler compares against to
            // forward knowledge taps.
            wrapList.add(new HomePageDataWrap(HomePageDataWrap.Type.TYPE_DATA, "知识库"));
            int maxKnowledgeCount = 3;
            int countKnowledge = 0;

            for (Knowledge knowledge : knowledgeList) {
                if (countKnowledge >= maxKnowledgeCount) {
                    break;
                }

                wrapList.add(new HomePageDataWrap(HomePageDataWrap.Type.KNOWLEDGE_DATA, knowledge));
                countKnowledge++;
            }
        }

        return wrapList;
    }

    /**
     * 登录客服中心
     */
    private void loginChatServer() {
        // Both login arguments are taken from the stored user's mobile number.
        String userName = App.getInstance().getUserInfo().getMobile();
        String pwd = App.getInstance().getUserInfo().getMobile();

        showLoading("正在联系客服", false);

        login(userName, pwd);
    }

    private void login(String userName, String pwd) {
        showLoading("正在联系客服", false);
        // Each outcome first checks the host activity is alive, then posts UI work with
        // runOnUiThread so dismissing the loader and showing UI happen on the main thread whatever
        // thread the callback uses.
        ChatClient.getInstance().login(userName, pwd, new Callback() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "登录成功!");
                if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                    return;
                }

                getActivity().runOnUiThread(() -> {
                    dismissLoading();
                    toChatActivity();
                });
            }

            @Override
            public void onError(int code, String error) {
                // On failure the raw error text is appended to a string resource and shown as a
                // toast; no retry is made.
                Log.e(TAG, "登录失败,code:" + code + ",error:" + error);
                if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                    return;
                }
                getActivity().runOnUiThread(() -> {
                    dismissLoading();
                    showToast(getString(R.string.is_contact_customer_failure_seconed) + error);
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }

    /**
     * 跳转到 聊天界面
     */
    private void toChatActivity() {
        // Opening the chat clears the unread badge on the chat ball.
        cvChat.setMessageNumber(0);

        // The conversation is looked up by the customer-service account from Preferences; the chat
        // title becomes the official account's name when one exists, otherwise it stays null.
        Conversation conversation = ChatClient.getInstance().chatManager().getConversation(Preferences.getInstance().getCustomerAccount());
        String toChatUsername = null;
        if (null != conversation.officialAccount()) {
            toChatUsername = conversation.officialAccount().getName();
        }
        Bundle bundle = new Bundle();
        // The bundle passes img_selected as 0 to ChatActivity along with visitor info, the service
        // account and a queue built by MessageHelper from a fixed name.
        bundle.putInt("img_selected", 0);
        Intent intent = new IntentBuilder(getActivity())
                .setTargetClass(ChatActivity.class)
                .setVisitorInfo(MessageHelper.createVisitorInfo())
                .setServiceIMNumber(Preferences.getInstance().getCustomerAccount())
                .setScheduleQueue(MessageHelper.createQueueIdentity("shouqian"))
                .setTitleName(toChatUsername)
                .setShowUserNick(true) // 显示用户昵称
                .setBundle(bundle)
                .build();
        startActivity(intent);
    }
}
