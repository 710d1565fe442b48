/*
 * Filter screen for the check list with two single-choice tag groups, a problem type and a range,
 * that returns its choice to the caller as string extras under TYPE and RANGE. Values read from
 * the incoming intent in getExtraParams preselect tags in processLogic. That method first shows a
 * fixed local set of type options, then requests the real options from the server and swaps them
 * in. OK returns the selected ids, falling back to the incoming value for a group with no tag
 * chosen. Reset returns empty strings for both, and back closes with no result set.
 */
package com.ixlevex.env.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.ixlevex.env.Api;
import com.ixlevex.env.App;
import com.ixlevex.env.R;
import com.ixlevex.env.base.BaseActivity;
import com.ixlevex.env.common.BusinessCallback;
import com.ixlevex.env.common.CallbackAdapter;
import com.ixlevex.env.common.http.RetrofitUtil;
import com.ixlevex.env.model.ProblemOption;
import com.ixlevex.env.model.req.GetProblemOptionReq;
import com.ixlevex.env.model.resp.GetProblemOptionResp;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class CheckListFilterActivity extends BaseActivity {
    /**
     * Intent extra keys used both for the values passed in and for the result handed back, so the
     * caller and this screen must agree on them.
     */
    public static final String TYPE = "type";
    public static final String RANGE = "range";
    private AppCompatImageView ivBack;
    private TagFlowLayout ftType;
    private TagFlowLayout ftRange;
    private AppCompatButton btnReset;
    private AppCompatButton btnOK;
    private RangeAdapter rangeAdapter;
    /**
     * Both backing lists are created once and only cleared and refilled, because the adapters
     * built in initUIComponent were given these same instances. Assigning a new list would leave
     * the tags showing the old data.
     */
    private List<Range> rangeList = new ArrayList<>();
    private List<ProblemOption> problemOptionList = new ArrayList<>();
    /**
     * Incoming and outgoing filter values. They are null when the caller sent no such extra, and
     * empty strings after Reset.
     */
    private String range;
    private String type;
    private TypeAdapter typeAdapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_check_list_filter;
    }

    @Override
    protected void initUIComponent() {
        ivBack = findView(R.id.ivBack);
        ftType = findView(R.id.ft_type);
        ftRange = findView(R.id.ft_range);
        btnReset = findView(R.id.btn_reset);
        btnOK = findView(R.id.btn_ok);
        typeAdapter = new TypeAdapter(this, problemOptionList);
        rangeAdapter = new RangeAdapter(this, rangeList);
        ftRange.setAdapter(rangeAdapter);
        ftType.setAdapter(typeAdapter);

    }

    @Override
    protected void processLogic() {
        // At most one tag can be selected per group, so getSelectedList in the OK handler holds
        // zero or one index, which is why it reads only element 0.
        ftType.setMaxSelectCount(1);
        ftRange.setMaxSelectCount(1);

        // The range entries exist only locally: one has id "1" and the other has the empty string
        // as its id, so an incoming empty range matches the second entry.
        rangeList.clear();
        rangeList.addAll(Arrays.asList(
                new Range().setId("1").setName("我的"),
                new Range().setId("").setName("全部")
        ));
        rangeAdapter.notifyDataChanged();

        problemOptionList.clear();
        problemOptionList.addAll(Arrays.asList(
                new ProblemOption().setId("1").setName("未正确使用油水分离器"),
                new ProblemOption().setId("2").setName("未办理经营许可证"),
                new ProblemOption().setId("3").setName("后厨房卫生环境差")
        ));
        typeAdapter.notifyDataChanged();

        // An empty incoming type means nothing is preselected; a type id with no match gives index
        // -1, which selects nothing.
        if (!TextUtils.isEmpty(type)) {
            int index = getSelectedIndex(problemOptionList, type);
            typeAdapter.setSelectedList(index < 0 ? new int[0] : new int[]{index});
        }
        // Unlike type, an empty range is still looked up. Range "" matches the entry with id "" at
        // index 1 and selects it, while null skips preselection.
        if (range != null) {
            int index = getRangeSelectedIndex(rangeList, range);
            rangeAdapter.setSelectedList(index);
        }
        // The local type options are shown only until this request succeeds, at which point the
        // server list replaces them.
        getProblemOption();

    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckListFilterActivity.this.finish();
            }
        });

        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset clears both filters by returning empty strings rather than null, so the
                // caller receives both extras, present but empty.
                range = "";
                type = "";
                Intent data = new Intent();
                data.putExtra(TYPE, type);
                data.putExtra(RANGE, range);
                setResult(RESULT_OK, data);
                finish();
            }
        });

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the user left a group with no tag selected, the field keeps the value that
                // came in through the intent. Deselecting a tag therefore does not clear that
                // filter; only Reset does.
                Set<Integer> selectedList = ftType.getSelectedList();
                if (!selectedList.isEmpty()) {
                    // Copying the set into a list just gives index access to its single element.
                    Integer typeIndex = new ArrayList<>(selectedList).get(0);
                    type = typeAdapter.getItem(typeIndex).getId();
                }

                selectedList = ftRange.getSelectedList();
                if (!selectedList.isEmpty()) {
                    Integer rangeIndex = new ArrayList<>(selectedList).get(0);
                    range = rangeAdapter.getItem(rangeIndex).getId();
                }

                Intent data = new Intent();
                data.putExtra(TYPE, type);
                data.putExtra(RANGE, range);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    protected void getExtraParams() {
        // Both extras stay null when the intent lacks them. processLogic reads these fields, so
        // this must run before it for preselection to see the incoming values.
        Intent intent = getIntent();
        if (intent == null)
            return;
        range = intent.getStringExtra(RANGE);
        type = intent.getStringExtra(TYPE);
    }

    private void getProblemOption() {
        // The loading indicator shown here is dismissed in each callback branch, except when the
        // screen is already finishing or destroyed.
        showLoading("", false);
        GetProblemOptionReq req = new GetProblemOptionReq();
        req.setAuth(App.getInstance().getAuth());
        req.setRequest(new GetProblemOptionReq.RequestData());

        RetrofitUtil.getInstance().getRetrofit().create(Api.class).getProblemOptionList(req).enqueue(new CallbackAdapter<>(new BusinessCallback<GetProblemOptionResp>() {
            @Override
            public void onSuccess(GetProblemOptionResp response) {
                // The reply can arrive after the user has left the screen; returning early keeps
                // it from touching the views of a finishing activity.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                dismissLoading();
                // A null data field leaves the type list empty rather than keeping the local
                // options.
                problemOptionList.clear();
                if (response.getData() != null) {
                    problemOptionList.addAll(response.getData());
                }
                // The user's earlier choice is replaced by the incoming type; when type is null no
                // id equals it, the index is -1 and nothing is selected.
                int typeIndex = getSelectedIndex(problemOptionList, type);
                typeAdapter.setSelectedList(typeIndex < 0 ? new int[0] : new int[]{typeIndex});
                // The list was changed in place under the adapter, so it must be told to redraw
                // the tags.
                typeAdapter.notifyDataChanged();
            }

            @Override
            public void onFailure(int statusCode, int code, String message) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                dismissLoading();
            }

            @Override
            public void onError(Throwable e, String errorMessage) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                dismissLoading();
            }
        }));
    }

    /**
     * Linear search for the first option whose id equals code. It returns -1 for a null list, for
     * no match, or for a null code, since equals on a non-null id never matches null.
     */
    private int getSelectedIndex(List<ProblemOption> list, String code) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getId().equals(code)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Same lookup as getSelectedIndex, over the range entries. For the fixed list, "1" gives 0, ""
     * gives 1, and anything else gives -1.
     */
    private int getRangeSelectedIndex(List<Range> list, String code) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getId().equals(code)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Value holder for a range choice; its setters return this so entries can be built in one
     * chained expression.
     */
    private static class Range {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public Range setId(String id) {
            this.id = id;
            return this;
        }

        public String getName() {
            return name;
        }

        public Range setName(String name) {
            this.name = name;
            return this;
        }
    }

    /**
     * Renders each problem option as a text tag inflated from the shared filter item layout,
     * showing the option's name.
     */
    private static class TypeAdapter extends TagAdapter<ProblemOption> {
        private Context context;

        public TypeAdapter(Context context, List<ProblemOption> list) {
            super(list);
            this.context = context;
        }

        @Override
        public View getView(FlowLayout parent, int position, ProblemOption option) {
            AppCompatTextView textView = (AppCompatTextView) LayoutInflater.from(context).inflate(R.layout.item_check_filter_type, null, false);
            textView.setText(getItem(position).getName());
            return textView;
        }
    }

    /**
     * Same rendering as TypeAdapter but for range entries, taking the name from the item passed in
     * rather than looking it up by position.
     */
    private static class RangeAdapter extends TagAdapter<Range> {
        private Context context;

        public RangeAdapter(Context context, List<Range> list) {
            super(list);
            this.context = context;
        }

        @Override
        public View getView(FlowLayout parent, int position, Range range) {
            AppCompatTextView textView = (AppCompatTextView) LayoutInflater.from(context).inflate(R.layout.item_check_filter_type, null, false);
            textView.setText(range.getName());
            return textView;
        }
    }
}
