/*
 * Shows one attribute as a label plus a text field, which is disabled when the layout is built
 * with editMode false.
 */
package com.ixlevex.env.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.ixlevex.env.R;
import com.ixlevex.env.model.AttributeData;

public class AttrGroupTextLayout extends LinearLayout {

    AppCompatTextView tvName;

    AppCompatEditText edtValue;
    //物为layId
    private AttributeData attr;

    private boolean editMode = true;

    /**
     * editMode must be stored before init runs, because init reads it to decide whether the field
     * stays enabled.
     */
    public AttrGroupTextLayout(Context context, AttributeData attr, boolean editMode) {
        super(context);
        this.attr = attr;
        this.editMode = editMode;
        init(context);
    }


    private void init(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.item_attr_group_text_layout, this, true);
        tvName = root.findViewById(R.id.tv_attr_name);
        edtValue = root.findViewById(R.id.edt_attr_value);
        tvName.setText(attr.getAttrName());
        if (!editMode) {
            edtValue.setEnabled(false);
        }
    }

    /**
     * Replaces the field's text and returns this, so the call can be chained after construction.
     */
    public AttrGroupTextLayout setAttrValue(String val) {
        this.edtValue.setText(val);
        return this;
    }

    /**
     * Returns whatever the field currently holds, or an empty string if nothing was entered.
     */
    public String getAttrValue() {
        return edtValue.getText().toString();
    }

    public AttributeData getAttr() {
        return attr;
    }
}
