/*
 * Lists map search results (PoiInfo) with a name, an address line and a marker on at most one
 * selected row. toggleSelect moves or clears the mark and redraws the list. getSelectedPoi returns
 * the marked item or null. onBind completes each address with missing province, city and area
 * parts and writes the result back into the PoiInfo.
 */
package com.ixlevex.env.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.ixlevex.env.R;
import com.ixlevex.env.ui.adapter.base.BaseAdapter;

public class PoiListAdapter extends BaseAdapter<PoiInfo> {
    /**
     * -1 means no row is selected; any other value is an index into the adapter's data list.
     */
    private int selectedIndex = -1;

    public PoiListAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_poi, parent, false);
        return new Vh(view);
    }

    /**
     * Clears the selection without notifying, so rows already on screen keep their mark until the
     * list is next redrawn. Call it when the data is replaced, because the stored index refers to
     * the old list.
     */
    public void reset() {
        selectedIndex = -1;
    }

    /**
     * Tapping 3 twice sets 3 and then clears it back to -1; tapping 5 while 3 is selected moves
     * the mark to 5. Only one row can be marked.
     */
    public void toggleSelect(int position) {
        if (selectedIndex == position) {
            selectedIndex = -1;
        } else {
            selectedIndex = position;
        }
        // A full refresh is used because both the previously marked row and the newly marked row
        // need redrawing.
        notifyDataSetChanged();
    }

    public PoiInfo getSelectedPoi() {
        if (selectedIndex < 0)
            return null;
        return mData.get(selectedIndex);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, PoiInfo poiInfo) {
        Vh vh = (Vh) holder;
        // INVISIBLE rather than GONE keeps the marker's space, so the text does not shift when the
        // selection changes.
        if (selectedIndex != position)
            vh.ivSelected.setVisibility(View.INVISIBLE);
        else
            vh.ivSelected.setVisibility(View.VISIBLE);

        vh.tvName.setText(poiInfo.getName());
        // With no address, the line becomes province+city+area, skipping empty parts; if all of
        // them are empty, the address is set to "".
        StringBuilder builder = new StringBuilder();
        if (TextUtils.isEmpty(poiInfo.getAddress())) {
            if (!TextUtils.isEmpty(poiInfo.getProvince())) {
                builder.append(poiInfo.getProvince());
            }

            if (!TextUtils.isEmpty(poiInfo.getCity())) {
                builder.append(poiInfo.getCity());
            }

            if (!TextUtils.isEmpty(poiInfo.getArea())) {
                builder.append(poiInfo.getArea());
            }

            poiInfo.setAddress(builder.toString());
        } else {
            // Each part is prefixed only if the address does not already contain it. Province "P",
            // city "C" and address "Road 1" give "PCRoad 1". Binding again adds nothing, because
            // both parts are now contained.
            if (!TextUtils.isEmpty(poiInfo.getProvince())) {
                if (!poiInfo.getAddress().contains(poiInfo.getProvince()))
                    builder.append(poiInfo.getProvince());
            }
            if (!TextUtils.isEmpty(poiInfo.getCity())) {
                if (!poiInfo.getAddress().contains(poiInfo.getCity()))
                    builder.append(poiInfo.getCity());
            }
            if (!TextUtils.isEmpty(poiInfo.getArea())) {
                if (!poiInfo.getAddress().contains(poiInfo.getArea()))
                    builder.append(poiInfo.getArea());
            }
            builder.append(poiInfo.getAddress());
            // The completed line is written back into the PoiInfo, so getSelectedPoi later returns
            // the item with the prefixed address.
            poiInfo.setAddress(builder.toString());
        }

        vh.tvAddress.setText(poiInfo.getAddress());
    }

    private static class Vh extends ViewHolder {
        /**
         * Java runs these field initializers only after super(view) returns, so the findView
         * lookups happen once the base holder has been given the view.
         */
        AppCompatTextView tvName = findView(R.id.tv_name), tvAddress = findView(R.id.tv_address);
        AppCompatImageView ivSelected = findView(R.id.iv_selected);

        public Vh(View view) {
            super(view);
        }
    }
}
