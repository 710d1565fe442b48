/*
 * Gives dialog fragments a fixed set-up sequence. Subclasses read their parameters in onCreate and
 * supply a layout to inflate. Once the view exists, they bind views, load data and attach
 * listeners, in that order. When the fragment is shown as a dialog, the window loses its title and
 * gets a translucent status bar before inflation.
 */
package com.ixlevex.env.base.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.fragment.app.DialogFragment;

/**
 * description: 自定义DialogFragment
 */
public abstract class BaseDialogFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Receives the saved-instance bundle, not the arguments, so it is null on first creation;
        // read arguments through buildBundle.
        getExtraParams(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners are attached last, after views are bound and data is loaded.
        initComponents(view);
        processLogic();
        setListener();
    }

    /**
     * 获取布局文件ID
     */
    protected abstract int getLayoutResId();

    /**
     * 初始化参数
     */
    protected abstract void getExtraParams(Bundle bundle);

    /**
     * 初始化组件
     */
    protected abstract void initComponents(View view);

    /**
     * 初始化数据
     */
    protected abstract void processLogic();

    /**
     * 设置监听器
     */
    protected abstract void setListener();


    /**
     * 封装findViewById
     *
     * @param <T> View 以及子类（TextView,ImageView,Button等）
     */
    protected <T extends View> T findView(@IdRes int id) {
        // Returns null before the view is created or after it is destroyed.
        if (getView() == null) return null;
        return getView().findViewById(id);
    }

    /**
     * 创建并且返回Bundle对象
     *
     * @return Bundle对象
     */
    protected Bundle buildBundle() {
        Bundle bundle = getArguments();
        // A fresh Bundle is not attached to the fragment; its values are kept only if it is passed
        // to setArguments.
        return bundle == null ? new Bundle() : bundle;
    }

    protected void showToast(String message) {
        Toast toast = Toast.makeText(getContext(), message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }


}
