/*
 * Abstract base activity that runs a fixed setup sequence in onCreate: extras, saved state,
 * layout, status-bar styling, then the view, logic and listener hooks. It is registered with the
 * default EventBus from onCreate to onDestroy. It also gives subclasses several helpers: a
 * pull-to-refresh controller for one SwipyRefreshLayout, a runtime-permission flow that reports
 * through OnPermissionCheckedListener, main-thread toasts, a single loading dialog and a page
 * counter. The permission flow starts with checkPermission(Permissions[], listener), and
 * onRequestPermissionsResult later reads the stored list to map results back to Permissions
 * objects.
 */
package com.ixlevex.env.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentTransaction;

import com.ixlevex.env.base.widget.LoadingDialog;
import com.ixlevex.env.base.widget.swipyrefreshlayout.SwipyRefreshLayout;
import com.ixlevex.env.base.widget.swipyrefreshlayout.SwipyRefreshLayoutDirection;
import com.ixlevex.env.common.PermissionsUtils;
import com.ixlevex.env.common.util.BarUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Activity基类
 *
 */

public abstract class BaseActivity extends AppCompatActivity {

    private final static String TAG = "BaseActivity";

    //常用变量
    private List<Permissions> permission = new ArrayList<>();
    /**
     * Bound to the looper of the thread that constructs the activity, normally the main thread.
     * showToast, showLongToast and the two-argument showLoading post through it, so they can be
     * called from other threads.
     */
    private Handler handler = new Handler(Looper.myLooper());
    /**
     * Paging state starts at page 1 of 1, so hasNext() is false until setTotalPage raises the
     * total.
     */
    private int totalPage = 1;
    private int currentPage = 1;
    /**
     * Gate for the public checkPermission: when true, the next call runs a check and clears it.
     * Only setCheckAgain or the settings button of the required-permission dialog set it back, so
     * calls made in between only replace the stored list and listener.
     */
    private boolean checkAgain = true;
    /**
     * The most recent loading dialog; showLoading dismisses it before replacing it, so only one is
     * tracked at a time.
     */
    protected LoadingDialog loadingDialog;
    /**
     * Receives the results of the latest permission check and is replaced by each checkPermission
     * call; it may be null, and every use checks for that.
     */
    public BaseActivity.OnPermissionCheckedListener listener;
    /**
     * The single refresh layout that the refresh and paging helpers act on; while it is null those
     * helpers do nothing.
     */
    private SwipyRefreshLayout refreshLayoutTarget;
    /**
     * Kept as one instance so completeRefresh can remove it from the view's queue if loading
     * finishes before the posted start has run.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // The post may run late, so nothing is done once the activity is finishing.
            if (isFinishing()) return;
            //正在刷新就不执行了
            if (refreshLayoutTarget != null && !refreshLayoutTarget.isRefreshing()) {
                refreshLayoutTarget.setRefreshing(true);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so subclasses can declare @Subscribe methods
        // without handling registration themselves.
        EventBus.getDefault().register(this);
        init(savedInstanceState);
    }

    /**
     * 初始化方法
     *
     * @param savedInstanceState
     */
    private void init(Bundle savedInstanceState) {
        //获取bundle额外数据
        getExtraParams();
        //处理保存的数据
        handleSavedInstanceState(savedInstanceState);
        //设置布局
        if (getLayoutResId() != 0) setContentView(getLayoutResId());
        //获取状态栏颜色
        if(getStatusBarColor() != 0) {
            // Zero means no color, so a subclass opts in by overriding getStatusBarColor; a fully
            // transparent color value (0) therefore cannot be requested this way.
            BarUtils.setColor(BaseActivity.this,getStatusBarColor());
        }
        //状态栏半透明
        if (isStatusBarTranslucent()) {
            // The hooks that follow run after setContentView, so findView inside initUIComponent,
            // processLogic and setListener sees the inflated layout. A zero layout id skips
            // setContentView and leaves the content to the subclass.
            BarUtils.setTranslucent(this);
        }
        //初始化布局
        initUIComponent();
        //逻辑处理
        processLogic();
        //设置Listener
        setListener();

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register in onCreate; without it the default bus would keep a reference
        // to the destroyed activity and keep delivering events to it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }

    /**
     * 获取Bundle日额外数据
     */
    protected abstract void getExtraParams();

    /**
     * 继承界面时，无需处理保存状态时可以不处理
     */
    protected void handleSavedInstanceState(Bundle savedInstanceState) {}

    /**
     * 获取布局Id
     *
     * @return
     */
    protected abstract int getLayoutResId();

    /**
     * 初始化布局
     * <br> 在这中初始化View 控件
     */
    protected abstract void initUIComponent();

    /**
     * 逻辑处理
     * <br>一些请求数据 业务处理
     */
    protected abstract void processLogic();

    /**
     * 设置相关的Listener <br>写在这里
     */
    protected abstract void setListener();

    /**
     * The default 0 makes init skip BarUtils.setColor; override it to return a color.
     */
    protected int getStatusBarColor(){
        return 0;
    }

    /**
     * The default is false; returning true makes init call BarUtils.setTranslucent after any color
     * has been set.
     */
    protected boolean isStatusBarTranslucent() {
        return false;
    }



    /**
     * 设置刷新对象
     *
     * @param target
     */
    protected void setRefreshTarget(SwipyRefreshLayout target, boolean refresh) {
        // The target is stored even when null, which turns the refresh helpers off. With refresh
        // true, the spinner start is posted to the view's queue instead of being set at once.
        this.refreshLayoutTarget = target;

        if (refresh) {
            if (refreshLayoutTarget != null) {
                refreshLayoutTarget.post(refreshRunnable);
            }
        }
    }




    /**
     * 设置刷新
     */
    protected void setRefreshing() {
        // Starts the spinner at once on the calling thread, unlike the posted start in
        // setRefreshTarget, and skips the call if it is already spinning.
        if (refreshLayoutTarget != null && !refreshLayoutTarget.isRefreshing()) {
            refreshLayoutTarget.setRefreshing(true);
        }
    }



    /**
     * 刷新完成 有更多
     */
    protected void completeRefresh(final boolean canLoadMore) {
        if (refreshLayoutTarget != null) {
            // Dropping a pending start first stops a refresh that finishes before refreshRunnable
            // ran from turning the spinner on after this stop.
            refreshLayoutTarget.removeCallbacks(refreshRunnable);
            // The stop waits half a second, so the spinner stays visible a little after completion
            // is reported.
            refreshLayoutTarget.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) return;
                    refreshLayoutTarget.setRefreshing(false);
                    // BOTH also allows pulling from the bottom to load the next page, while TOP
                    // allows only pull-to-refresh; hasNext() gives a matching value for
                    // canLoadMore.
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
        // Same delayed stop as the overload, but the pull direction is left as it was.
        if (refreshLayoutTarget != null) {
            refreshLayoutTarget.removeCallbacks(refreshRunnable);
            refreshLayoutTarget.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) return;
                    refreshLayoutTarget.setRefreshing(false);

                }
            }, 500);
        }
    }




    /**
     * Generic wrapper, so the view type is inferred at the call site (TextView t = findView(id))
     * without a cast; it returns null when the id is not in the layout.
     */
    protected <T extends View> T findView(int resId) {
        return super.findViewById(resId);
    }




    /**
     * Tries the two reflection helpers in turn and stops at the first that succeeds, then falls
     * back to the platform light-status-bar flag on API 23 and above. The result 1, 2 or 3 names
     * the path taken and can be passed later to the two-argument statusBarLightMode or to
     * StatusBarDarkMode. A result of 0 means nothing was applied, either below API 19 or because
     * no path worked.
     */
    public int statusBarLightMode(Activity activity) {
        int result = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (MIUISetStatusBarLightMode(activity, true)) {
                result = 1;
            } else if (FlymeSetStatusBarLightMode(activity.getWindow(), true)) {
                result = 2;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // setSystemUiVisibility replaces all current flags with these two, so any other
                // system UI flags on the decor view are cleared.
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                result = 3;
            }
        }
        return result;
    }

    /**
     * 改变MIUI黑色字体还是白色字体  FlymeSetStatusBarDarkIcon颜色使用白色
     * @param activity
     * @param type  1：MIUI 2:Flyme 3:android6.0
     */
    public void statusBarLightMode(Activity activity, int type) {
        // Any other type value, including 0 from a failed detection, does nothing.
        if (type == 1) {
            MIUISetStatusBarLightMode(activity, true);
        } else if (type == 2) {
            FlymeSetStatusBarLightMode(activity.getWindow(), true);
        } else if (type == 3) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /**
     * 改变MIUI黑色字体还是白色字体  FlymeSetStatusBarDarkIcon颜色使用黑色
     * @param activity
     * @param type  1：MIUI 2:Flyme 3:android6.0
     */
    public void StatusBarDarkMode(Activity activity,int type){
        if (type == 1) {
            MIUISetStatusBarLightMode(activity, false);
        } else if (type == 2) {
            FlymeSetStatusBarLightMode(activity.getWindow(), false);
        } else if (type == 3) {
            // Passing 0 clears every system UI flag, not only the light-status-bar one.
            activity.getWindow().getDecorView().setSystemUiVisibility(0);
        }
    }

//魅族：通过反射设置状态栏图标颜色
    public boolean FlymeSetStatusBarLightMode(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // getInt(null) works here because the flag field is static.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                // Only the one bit changes; with bit = 4 and value = 1, setting gives 5 and
                // clearing gives 1 again.
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }

//MIUI：通过反射设置状态栏字体颜色
    public boolean MIUISetStatusBarLightMode(Activity activity, boolean dark) {
        boolean result = false;
        Window window = activity.getWindow();
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // The argument is ignored because the field is static.
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (dark) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                result = true;
            } catch (Exception e) {
                result = false;
            }
            if (result) {
                //同时通过系统API设置状态栏字体颜色
                try {
                    // Wrapped on its own, so a failure here does not turn the vendor change that
                    // was already applied into a false result.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (dark) {
                            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                        } else {
                            activity.getWindow().getDecorView().setSystemUiVisibility(0);
                        }
                    }
                } catch (Exception e) {

                }
            }
        }
        return result;
    }

    /**
     * EventBus注册要求至少有一个订阅方法
     * @param baseActivity
     */
    @Subscribe
    public void onBaseMain(BaseActivity baseActivity){

    }


    /********************动态权限检测*****************************/
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results of PermissionsUtils.requestPermissions (request code 1000) are checked; an
        // interrupted request arrives with empty arrays and grants nothing.
        if (requestCode == 1000 && grantResults.length > 0) checkGrantResults(permissions, grantResults);
    }

    /**
     * 检测并申请权限
     *
     * @param permissions
     * @param listener
     */
    public void checkPermission(Permissions[] permissions, OnPermissionCheckedListener listener) {
        // The list and listener are replaced on every call, even when the gate blocks the check,
        // so the next permitted check uses whatever was passed last.
        this.permission.clear();
        this.permission.addAll(Arrays.asList(permissions));
        this.listener = listener;

        // Only the first call after checkAgain became true runs a check. For example, with two
        // calls in a row and no setCheckAgain between them, the first checks and the second only
        // swaps the list and listener.
        if (checkAgain) {
            checkAgain = false;
            checkPermission();
        }
    }

    /**
     * 允许再次检测权限
     */
    protected void setCheckAgain() {
        // Only re-arms the gate; it does not run a check by itself.
        this.checkAgain = true;
    }

    /**
     * 告知用户需要必要权限的提示对话框，点击后跳转到应用设置
     *
     * @param requiredPermission
     */
    public void showRequiredPermissionDialog(final List<Permissions> requiredPermission) {
        // Each distinct nice name is appended with a trailing separator, and the delete below
        // removes the last one; for example, camera, storage, camera gives "camera、storage". Both
        // callers pass a non-empty list, so that delete always removes a separator.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("App需要以下权限：");

        // Deduplicated by nice name, so several permissions that share one name appear only once.
        Set<String> permission = new HashSet<>();
        for (Permissions _permission : requiredPermission) {
            if (!permission.contains(_permission.getNiceName())) {
                stringBuilder.append(_permission.getNiceName());
                stringBuilder.append("、");
                permission.add(_permission.getNiceName());
            }
        }

        //去掉末尾多余的字符
        stringBuilder.delete(stringBuilder.length() - 1, stringBuilder.length());
        stringBuilder.append("，请在设置应用权限中允许");
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        // 设置提示对话框内容及标题
        dialog.setTitle("提示").setMessage(stringBuilder.toString());

        // 设定提示对话框按钮，并添加事件
        dialog.setPositiveButton("设置权限", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Re-arms the gate so a checkPermission call made after the user comes back from
                // the app's details screen runs again.
                checkAgain = true;
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.parse("package:" + getPackageName());
                intent.setData(uri);
                startActivity(intent);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Cancel hands the same list shown in the message to lostRequired.
                if (listener != null) {
                    listener.lostRequired(requiredPermission);
                }
            }
        });
        // The dialog cannot be cancelled, so the user has to pick one of the two buttons.
        dialog.setCancelable(false).show();
    }

    /**
     * 检测权限
     */
    private void checkPermission() {
        // With an empty list the method returns without calling the listener.
        if (permission == null || permission.size() == 0) return;

        List<Permissions> shouldRequest = new ArrayList<>();
        List<Permissions> shouldShowRationale = new ArrayList<>();

        for (Permissions permissions : permission) {
            // Each permission not yet granted goes into shouldRequest. It also goes into
            // shouldShowRationale when the platform says a rationale should be shown, which means
            // it was denied before without "don't ask again".
            if (ActivityCompat.checkSelfPermission(this, permissions.getPermissions())
                    != PackageManager.PERMISSION_GRANTED) {
                shouldRequest.add(permissions);

                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions.getPermissions())) {
                    shouldShowRationale.add(permissions);
                }
            }
        }
        //权限都已授予，不用再次请求了
        if (shouldRequest.isEmpty()) {

            // When everything is already granted, grantAll is reported at once and no system
            // request is made.
            if(listener != null){
                listener.grantAll();
            }

            return;
        } else {  //申请权限
            // Both requestPermission and dialogRationable hold every ungranted permission, in list
            // order.
            String[] requestPermission = new String[shouldRequest.size()];
            List<Permissions> dialogRationable = new ArrayList<>();
            for (int i = 0; i < shouldRequest.size(); i++) {
                requestPermission[i] = shouldRequest.get(i).getPermissions();
                dialogRationable.add(shouldRequest.get(i));
            }
            // If no missing permission needs a rationale, the system prompt is requested.
            // Otherwise only the app's dialog appears, listing every missing permission, and no
            // request is made. For example, if camera was never asked and storage was denied once,
            // the dialog names both.
            if (shouldShowRationale.isEmpty()) {
                PermissionsUtils.requestPermissions(this, requestPermission);
            } else {
                showRequiredPermissionDialog(dialogRationable);
            }
        }
    }

    /**
     * 检测请求结果
     */
    private void checkGrantResults(String[] permissions, int[] grantResults) {
        // Walks the parallel result arrays and wraps each stored Permissions object that matches a
        // denied name. A denied name with no stored match is dropped, and a name stored twice
        // yields two entries.
        List<DeniedPermissions> deniedPermissions = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            //存在权限没有通过
            if (PackageManager.PERMISSION_DENIED == grantResults[i]) {
                String _permission = permissions[i];
                for (Permissions p : permission) {
                    if (_permission.equals(p.getPermissions())) {
                        DeniedPermissions deniedPermission = new DeniedPermissions(p);
                        //用户点击了拒绝并且勾选了不再提醒，表示不再申请
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, _permission))
                            deniedPermission.setDoNotAsk(true);
                        deniedPermissions.add(deniedPermission);
                    }
                }
            }
        }

        // With no listener, the results are computed and then dropped, and no settings dialog
        // appears.
        if (listener != null) {
            //都通过了
            if (deniedPermissions.isEmpty()) {
                listener.grantAll();
                return;
            } else {//有未通过的
                // denied receives every denial first; then, if any were marked do-not-ask, the
                // settings dialog lists only those. For example, if camera is denied with
                // do-not-ask and storage is denied plainly, denied gets both and the dialog names
                // only camera.
                listener.denied(deniedPermissions);
                //查询是否有拒绝且不再询问的
                List<Permissions> doNotAskPermissions = new ArrayList<>();
                for (DeniedPermissions denied : deniedPermissions) {
                    if (denied.isDoNotAsk()) doNotAskPermissions.add(denied.getPermissions());
                }

                if (!doNotAskPermissions.isEmpty()) {
                    showRequiredPermissionDialog(doNotAskPermissions);
                }
            }
        }
    }

    /************************动态权限检测End****************************/

    protected void showToast(final String msg) {
        // Posted through handler, so it can be called from any thread; the finishing check runs
        // when the post executes, and the toast is centred on screen.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;

                Toast toast = Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });

    }

    /**
     * Same flow as showToast, with the long duration.
     */
    protected void showLongToast(final String msg) {

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;

                Toast toast = Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_LONG);

                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    /**
     * Posts the three-argument version with canceledOnTouchOutside false, so it can be called from
     * any thread, but the dialog appears only after work already queued on that thread.
     */
    protected void showLoading(final String message,final boolean cancelable) {
       handler.post(new Runnable() {
           @Override
           public void run() {
               showLoading(message,cancelable,false);
           }
       });
    }

    /**
     * Synchronized on the activity. It dismisses any previous dialog before creating the new one,
     * so at most one is tracked. The transaction is begun before the dismiss and handed to show,
     * and any exception is logged rather than thrown.
     */
    protected synchronized void showLoading(String message, boolean cancelable,boolean canceledOnTouchOutside) {
        if (isFinishing()) return;

        try {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            dismissLoading();
            loadingDialog = new LoadingDialog();
            loadingDialog.setCancelable(cancelable);
            loadingDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            loadingDialog.setMessage(message);
            loadingDialog.show(ft, "通用加载");
        } catch (Exception e) {
            Log.e(TAG,"显示加载对话框失败",e);
        }
    }

    /**
     * The field is not cleared, so a second call targets the same dialog again; any throwable is
     * logged.
     */
    protected void dismissLoading(){
        try {
            if (loadingDialog != null) {
                loadingDialog.dismissAllowingStateLoss();
            }
        } catch (Throwable e) {
            Log.e(TAG,"关闭加载对话框失败",e);
        }
    }



    //*******************************************分页***********************************/




    /**
     * 分页相关，重置页面数据
     */
    protected void resetPageInfo() {
        // Returns to page 1 of 1 and turns off pull-up, ready for a fresh first-page load;
        // completeRefresh(hasNext()) can turn it back on once the new total is set.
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
        // No range check; a value at or below currentPage makes hasNext false.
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
        // Returns currentPage + 1 without changing it, whereas addCurrentPage increments and
        // returns the new value; from the start both give 2.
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
    protected int getCurrentPage() {
        return currentPage;
    }

    /**
     * 是否还有下一页
     *
     * @return
     */
    protected boolean hasNext() {
        // For example, page 2 of 3 gives true; after addCurrentPage, 3 < 3 gives false.
        return this.currentPage < this.totalPage;
    }

    /*********************************************分页End******************************************/


    //*******************************************动态权限***********************************/


    /**
     * 检测是否拥有权限
     */
    public interface OnPermissionCheckedListener {
        //都通过了
        void grantAll();

        //未通过的返回
        void denied(List<DeniedPermissions> deniedPermission);

        //用户取消授予必要权限
        void lostRequired(List<Permissions> required);
    }


}
