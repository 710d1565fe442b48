package com.ixlevex.env.ui.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
* Description： RecyclerView适配器基类
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Callback for a tap on a data row; the position passed is the index into the data list,
     * header excluded.
     */
    public interface OnItemClickListener {
        /**
         * 当点击某一条时，回调此方法
         */
        void onItemClick(View view, int position);
    }

    /**
     * View type values; TYPE_HEADER is only reported for position 0 and only while a header view
     * is set.
     */
    public static final int TYPE_HEADER = 0;  //Header条目
    public static final int TYPE_NORMAL = 1;  //普通条目

    protected OnItemClickListener onItemClickListener;
    protected Context context;
    protected LayoutInflater inflater;
    /** 适配的数据 */
    protected List<T> mData = new ArrayList<>();

    /**
     * Optional single header shown above all data rows; while it is non-null every adapter
     * position is one higher than its data index.
     */
    protected View headerView;

    public BaseAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * 设置顶部视图
     */
    public void setHeaderView(View headerView){
        // The header takes adapter position 0, so it is announced as one insertion at the top
        // rather than a full refresh.
        this.headerView = headerView;
        notifyItemInserted(0);
    }

    /**
     * 设置数据，将会刷新整个列表
     */
    public void setData(List<T> list) {
        // Data is copied into the adapter's own list, so later changes to the caller's list are
        // not seen; a null list just empties the adapter.
        if (!mData.isEmpty()) {
            mData.clear();
        }
        if (list != null) {
            mData.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * 清除所有的数据
     */
    public void clearData() {
        if (!mData.isEmpty()) {
            // The removed range starts at the first data row, which is below the header when one
            // is set.
            int positionStart = mData.size();
            mData.clear();
            notifyItemRangeRemoved(headerView == null ? 0 : 1, positionStart);
        }
    }

    /**
     * 添加数据到列表，将会执行局部刷新动画
     */
    public void addData(List<T> list) {
        if (list != null) {
            int positionStart = mData.size();
            mData.addAll(list);
            // The new rows are reported as inserted after the old last data row (below the header
            // when one is set).
            notifyItemRangeInserted(headerView == null ? positionStart : positionStart + 1, list.size());
        }
    }

    /**
     * 获取指定位置的数据
     */
    public T getData(int position) {
        return mData.get(position);
    }

    /**
     * 获取当前的数据列表
     */
    public List<T> getData() {
        // Returns the live backing list; changing it directly needs a matching notify call.
        return mData;
    }

    /**
     * 移除指定位置的数据
     */
    public void removeData(int position) {
        // Out-of-range positions are ignored. The position is a data index; it is reported as an
        // adapter position, one higher with a header. The rows below are bound again, so the
        // indices they captured follow the shift.
        if (position >= 0 && position < mData.size()) {
            mData.remove(position);
            int adapterPosition = headerView == null ? position : position + 1;
            notifyItemRemoved(adapterPosition);
            notifyItemRangeChanged(adapterPosition, mData.size() - position);
        }
    }

    /**
     * 获取不同条目的类型
     */
    @Override
    public int getItemViewType(int position) {
        if(headerView == null) {
            return TYPE_NORMAL;
        }
        if (position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_NORMAL;
    }

    /**
     * 创建不同ViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every header request gets a holder around the same header view instance, so only one
        // header holder can exist at a time.
        if(headerView != null && viewType == TYPE_HEADER) {
            return new ViewHolder(headerView);
        }
        return onCreate(parent, viewType);
    }

    /**
     * 绑定数据到控件上
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The header has no data item, so it is not bound and gets no click listener.
        if(headerView != null && getItemViewType(position) == TYPE_HEADER) {
            return;
        }
        // The position is taken from the holder's layout position minus the header, not from the
        // position argument.
        final int pos = getRealPosition(holder);
        final T data = getData(pos);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    // The data index is captured at bind time; removeData rebinds the rows that
                    // shift.
                    onItemClickListener.onItemClick(view, pos);
                }
            }
        });
        onBind(holder, pos, data);
    }

    /**
     * 为GridLayoutManager 设置Header独占一行
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // In a grid the header fills every column, while each data row takes one span.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == TYPE_HEADER ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    /**
     * 为StaggeredGridLayoutManager 设置Header独占一行
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // Only the header, at position 0 while one is set, spans the full width in a staggered grid.
        if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams
                && headerView != null && holder.getLayoutPosition() == 0) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            p.setFullSpan(true);
        }
    }

    /**
     * 设置条目点击事件
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        if(headerView == null) {
            return mData.size();
        }
        return mData.size() + 1;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        protected final <T extends View> T findView(int viewId) {
            return itemView.findViewById(viewId);
        }
    }

    /**
     * Converts a holder's layout position into a data index, for example layout position 3 with a
     * header gives index 2.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return headerView == null ? position : position - 1;
    }

    /**
     * 创建Holder，相当于ListView的newView
     */
    public abstract RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType);

    /**
     * 绑定数据到Holder，相当于ListView的bindView
     */
    public abstract void onBind(RecyclerView.ViewHolder holder, int position, T t);
}
