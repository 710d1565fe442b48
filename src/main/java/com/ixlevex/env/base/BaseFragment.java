/*
 * Abstract base fragment that reads arguments and saved state in onCreate, inflates the subclass
 * layout in onCreateView, and runs initUIComponent, processLogic and setListener from
 * onViewCreated, once the root view exists. It has the same toast, loading-dialog, pull-to-refresh
 * and page-counter helpers as BaseActivity. Each helper is guarded against a missing or finishing
 * host activity, and there is no permission or EventBus handling.
 */
package com.ixlevex.env.base;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.ixlevex.env.base.widget.LoadingDialog;
import com.ixlevex.env.base.widget.swipyrefreshlayout.SwipyRefreshLayout;
import com.ixlevex.env.base.widget.swipyrefreshlayout.SwipyRefreshLayoutDirection;

public abstract class BaseFragment extends Fragment{
    private final static String TAG = BaseFragment.class.getSimpleName();


    //常用工具
    protected LoadingDialog loadingDialog;


    //View
    protected View mRootLayout;





    //分页
    private int totalPage = 1;
    /**
     * Paging starts at page 1 of 1, so hasNext() is false until setTotalPage is called.
     */
    private int currentPage = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before any view exists, so getExtraParams can read arguments but not views.
        getExtraParams();
        handleSavedInstanceState(savedInstanceState);
    }


    /**
     * 获取Bundle日额外数据
     */
    protected abstract void getExtraParams();

    /**
     * 继承界面时，无需处理保存状态时可以不处理
     */
    protected void handleSavedInstanceState(Bundle savedInstanceState){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with an inflater taken from the host activity rather than the supplied one, and
        // with attach false so the container adds the view itself. A zero layout id returns null,
        // so the fragment has no view and onViewCreated, with its three hooks, is not called.
        if(initContentView() != 0){
            mRootLayout = LayoutInflater.from(getActivity()).inflate(initContentView(),container,false);
        } else {
            Log.w(TAG,"注意，子类没有配置布局");
        }

        return mRootLayout;
    }

    protected abstract int initContentView();

    protected abstract void initUIComponent();

    protected abstract void processLogic();

    protected abstract void setListener();

    /**
     * Searches only this fragment's root, and returns null with a warning when no layout was
     * inflated.
     */
    protected final <T extends View> T findView(int resId) {
        if(mRootLayout == null){
            Log.w(TAG,"注意，子类没有配置布局");
            return null;
        }

        return mRootLayout.findViewById(resId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // These hooks run here rather than in onCreate because the views they look up need
        // mRootLayout.
        initUIComponent();
        processLogic();
        setListener();
    }

    /**
     * Unlike the activity version, it runs on the caller's thread, is not centred, and does
     * nothing while the fragment is not added.
     */
    protected void showToast(String msg){



        FragmentActivity activity = getActivity();

        if(activity != null && isAdded()){
            Toast.makeText(activity,msg,Toast.LENGTH_SHORT).show();
        }

    }

    protected void showLongToast(String msg){

        FragmentActivity activity = getActivity();

        if(activity != null && isAdded()){
            Toast.makeText(activity,msg,Toast.LENGTH_LONG).show();
        }
    }




    /**
     * Uses the fragment manager the fragment belongs to and leaves canceledOnTouchOutside at the
     * dialog's default. It returns quietly when there is no live host.
     */
    protected void showLoading(String message, boolean cancelable) {
        if (getActivity() == null) return;
        if (getActivity().isFinishing()) return;

        try {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            dismissLoading();
            loadingDialog = new LoadingDialog();
            loadingDialog.setCancelable(cancelable);
            loadingDialog.setMessage(message);
            loadingDialog.show(ft, "通用加载");
        } catch (Throwable e) {
            Log.e(TAG,"显示加载对话框失败",e);
        }
    }

    protected void dismissLoading(){
        // When the host is missing or finishing, this returns without dismissing anything.
        if (getActivity() == null) return;
        if (getActivity().isFinishing()) return;

        try {
            if (loadingDialog != null) {
                loadingDialog.dismissAllowingStateLoss();
            }
        } catch (Throwable e) {
            Log.e(TAG,"关闭加载对话框失败",e);
        }
    }


    /**
     * Returns the existing arguments, so edits change them in place. When there are none, it
     * returns a new bundle that only takes effect if the caller passes it to setArguments.
     */
    protected Bundle buildBundle() {
        Bundle bundle = getArguments();

        if (bundle == null) {
            bundle = new Bundle();
        }
        return bundle;
    }



    /**
     * Same role as in BaseActivity: while it is null, the refresh and paging helpers do nothing.
     */
    private SwipyRefreshLayout refreshLayoutTarget;
    /**
     * Unlike the activity version, it does not check isRefreshing before turning the spinner on.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (getActivity() == null || getActivity().isFinishing()) return;

            if (refreshLayoutTarget != null) {
                refreshLayoutTarget.setRefreshing(true);
            }
        }
    };

    /**
     * 设置刷新
     *
     * @param refreshTarget
     */
    protected void setRefreshing(SwipyRefreshLayout refreshTarget) {
        // Unlike setRefreshTarget, this calls post on the argument directly, so the target must
        // not be null.
        refreshLayoutTarget = refreshTarget;
        refreshLayoutTarget.post(refreshRunnable);
    }

    /**
     * 设置刷新对象
     *
     * @param target
     */
    protected void setRefreshTarget(SwipyRefreshLayout target, boolean refresh) {
        this.refreshLayoutTarget = target;
        if (refresh) {
            if (refreshLayoutTarget != null) {
                refreshLayoutTarget.post(refreshRunnable);
            }
        }
    }


    /**
     * 刷新完成 有更多
     */
    protected void completeRefresh(final boolean canLoadMore) {
        // Drops a pending start, then after half a second stops the spinner and chooses BOTH or
        // TOP, as in BaseActivity.
        if (refreshLayoutTarget != null) {
            refreshLayoutTarget.removeCallbacks(refreshRunnable);
            refreshLayoutTarget.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null || getActivity().isFinishing()) return;
                    refreshLayoutTarget.setRefreshing(false);
                    if (canLoadMore) {
                        //添加向下箭头
                        refreshLayoutTarget.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    } else {
                        //去除向下箭头
                        refreshLayoutTarget.setDirection(SwipyRefreshLayoutDirection.TOP);
                    }
                }
            }, 500);
        }
    }


    /**
     * 刷新完成
     */
    protected void completeRefresh() {
        if (refreshLayoutTarget != null) {
            refreshLayoutTarget.removeCallbacks(refreshRunnable);
            refreshLayoutTarget.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null || getActivity().isFinishing()) return;
                    refreshLayoutTarget.setRefreshing(false);

                }
            }, 500);
        }
    }

    //*******************************************分页***********************************/


    /**
     * 分页相关，重置页面数据
     */
    protected void resetPageInfo() {
        // Back to page 1 of 1 with pull-up turned off.
        this.currentPage = 1;
        this.totalPage = 1;
        if (refreshLayoutTarget != null) { //重置去除向下箭头
            refreshLayoutTarget.setDirection(SwipyRefreshLayoutDirection.TOP);
        }
    }



    /**
     * 设置总页数
     *
     * @param totalPage
     */
    protected void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    protected int getTotalPage() {
        return totalPage;
    }

    /**
     * 获取下一页的页码
     *
     * @return
     */
    protected int getNextPageIneex() {
        // Peeks at the next page without moving currentPage; only addCurrentPage advances it.
        return this.currentPage + 1;
    }

    /**
     * 下一页的页码数
     *
     * @return
     */
    protected int addCurrentPage() {
        return ++this.currentPage;
    }

    /**
     * 当前页
     */
    public int getCurrentPage() {
        // Public here, so the host activity or other fragments can read the page.
        return currentPage;
    }

    /**
     * 是否还有下一页
     *
     * @return
     */
    protected boolean hasNext() {
        // True only while currentPage is below totalPage; for example, page 3 of 3 gives false.
        return this.currentPage < this.totalPage;
    }

    /*********************************************分页End******************************************/

}
