/*
 * Wraps a text field and an arrow button into a drop-down control whose list lives in a
 * SpinerPopWindow2. Releasing a touch on the field or tapping the button both go through showList,
 * which hides the keyboard, reports to the listener whether the list is empty, sizes the popup and
 * opens it below this view. Picking an item stores its position, closes the popup and forwards the
 * item. Any dismissal restores the down arrow and then calls the optional dismiss listener.
 */
package com.ixlevex.env.ui.widget.wheel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.ixlevex.env.R;
import com.ixlevex.env.common.util.CommonUtil;
import com.ixlevex.env.ui.widget.SpinerPopWindow2;

public class CustomSpinner extends FrameLayout {

	private EditText edtUserName;
	private ImageButton mImbSelect;
	private SpinerPopWindow2 mWindow;
	private BaseAdapter adapter;
	/**
	 * The down arrow shows while the list is closed and the up arrow while it is open; showList
	 * and the dismiss handler swap between them.
	 */
	private Drawable down, up;
	private int paddingRight;
	private OnClickListener mOnClickListener;
	private PopupWindow.OnDismissListener onDismissListener;

	/**
	 * Stays -1 until an item is picked; setText does not change it.
	 */
	private int resPos = -1;
	/**
	 * When null, the popup takes this view's width. When set, the popup takes the target's width
	 * and the keyboard is hidden from the target, but the popup is still anchored to this view.
	 */
	private View dropDownTarget = null;

	/**
	 * Inside this class, this interface hides View.OnClickListener, so the button handler below
	 * names View.OnClickListener in full.
	 */
	public interface OnClickListener {
		void onClick(boolean isEmpty);

		void onItemClick(Object item);
	}

	public CustomSpinner(Context context) {
		this(context, null);
	}

	public CustomSpinner(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {

		LayoutInflater mInflater = LayoutInflater.from(context);
		// Attaching to this view makes the inflated children part of this FrameLayout, so the
		// findViewById calls below can find them.
		mInflater.inflate(R.layout.cs_view_spinner2, this, true);
		paddingRight = CommonUtil.dip2px(context, 10);
		mWindow = new SpinerPopWindow2(context);

		down = context.getResources().getDrawable(R.mipmap.ic_arrows_down);
		down.setBounds(0, 0, down.getMinimumWidth(), down.getMinimumHeight());
		up = context.getResources().getDrawable(R.mipmap.ic_arrows_right);
		up.setBounds(0, 0, up.getMinimumWidth(), up.getMinimumHeight());

		edtUserName = this.findViewById(R.id.cs_login_edtUsername);
		mImbSelect = this.findViewById(R.id.cs_login_imbSelect);
		edtUserName.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Opening only on ACTION_UP shows the list once per tap. Returning false lets the
				// EditText still handle the touch for focus and cursor.
				if (event.getAction() == MotionEvent.ACTION_UP)
					showList(dropDownTarget == null ? CustomSpinner.this : dropDownTarget);
				return false;
			}
		});
		mImbSelect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showList(dropDownTarget == null ? CustomSpinner.this : dropDownTarget);
			}
		});

		mWindow.setOnItemClick(new SpinerPopWindow2.OnItemClickListener() {

			@Override
			public void onItemClick(Object item, int pos) {
				// The position is saved before dismiss() so that a dismiss listener already sees
				// it through getPos. The field text is not changed here; the item listener must
				// call setText if it wants that.
				resPos = pos;
				mWindow.dismiss();

				if (mOnClickListener != null)
					mOnClickListener.onItemClick(item);

			}
		});

		mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				mImbSelect.setImageDrawable(down);

				if (onDismissListener != null)
					onDismissListener.onDismiss();
			}
		});

	}

	public void setDropDownTarget(View target) {
		dropDownTarget = target;
	}

	public void loadSuccess() {
		try {
			mWindow.setLoadStatus(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does not close the popup: hideList only moves an open popup below the parent.
	 */
	public void loadFail() {
		try {
			hideList();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showList(View view) {
		CommonUtil.hideInputMethod(getContext(), view);
		// The listener hears about an empty list before the popup opens, so it can start loading;
		// loadSuccess or loadFail then updates the open popup.
		int count = mWindow.getItemCount();
		if (mOnClickListener != null)
			mOnClickListener.onClick(count == 0);
		if (count == 0)
			mWindow.setLoadStatus(false);
		else
			mWindow.setLoadStatus(true);
		// The width is read at open time, so it is 0 if the view has not been laid out yet.
		mWindow.setWidth(dropDownTarget == null ? getWidth() : dropDownTarget.getWidth());
		// Drops the popup 5dp below this view's bottom edge.
		mWindow.showAsDropDown(this, 0, CommonUtil.dip2px(getContext(), 5));
		mImbSelect.setImageDrawable(up);
	}

	public void hideList() {
		try {
			if (mWindow != null && mWindow.isShowing()) {
				int[] localtion=new int[2];
				ViewGroup parent=(ViewGroup) getParent();
				// Throws ClassCastException when the parent is not a ViewGroup; the catch below
				// prints it and the popup stays where it is.
				parent.getLocationOnScreen(localtion);
				// 将弹窗移到父布局下方
				mWindow.update(localtion[0],  localtion[1]+parent.getHeight()+CommonUtil.dip2px(getContext(), 1), mWindow.getWidth(), mWindow.getHeight(), true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getValue() {
		return edtUserName.getText().toString();
	}

	public int getPos() {
		return resPos;
	}

	public void setText(String text) {
		edtUserName.setText(text);
		// Puts the cursor at the end of the text; a null text throws on length().
		edtUserName.setSelection(text.length());
	}

	public void setTextColor(int color) {
		edtUserName.setTextColor(color);
		edtUserName.setHintTextColor(color);
	}

	/**
	 * A disabled view does not pass touches to its OnTouchListener, and the button is gone, so
	 * neither path can reach showList.
	 */
	public void setEnable(boolean enable) {
		edtUserName.setEnabled(enable);
		super.setEnabled(enable);
		if (!enable)
			mImbSelect.setVisibility(View.GONE);
		else
			mImbSelect.setVisibility(View.VISIBLE);
	}

	public void setTextSize(float textSize){
		edtUserName.setTextSize(textSize);
	}
	
	public void setTextRes(int resId) {
		edtUserName.setText(getResources().getString(resId));
	}

	public void setAdapter(BaseAdapter adapter) {
		mWindow.setAdapter(adapter);
	}

	/**
	 * This overloads View.setOnClickListener rather than overriding it, because the parameter is
	 * this class's own interface.
	 */
	public void setOnClickListener(OnClickListener clickListener) {
		mOnClickListener = clickListener;
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener dismissListener) {
		onDismissListener = dismissListener;
	}

}
