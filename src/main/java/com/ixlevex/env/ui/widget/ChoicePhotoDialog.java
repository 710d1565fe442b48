/*
 * Shows a bottom sheet with take-photo, choose-from-local and cancel buttons, and forwards the
 * first two choices to a CallbackAdapter. setOnOkClickListener stores the adapter in the fragment
 * arguments, onCreate reads it back into onClickListener, and the dialog made in onCreateDialog
 * calls it after closing itself. Cancel only closes the dialog.
 */
package com.ixlevex.env.ui.widget;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.ixlevex.env.R;

import java.io.Serializable;

/**
 * 照片选择控件
 * 
 */
public class ChoicePhotoDialog extends DialogFragment{
    /**
     * Null when no "callback" argument of type CallbackAdapter was set; the button handlers then
     * only dismiss.
     */
    private CallbackAdapter onClickListener;
    
    public ChoicePhotoDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if(b != null){
            Parcelable p = b.getParcelable("callback");
            if(p != null && p instanceof CallbackAdapter){
                this.onClickListener = (CallbackAdapter) p;
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new InternalChoicePhotoDialog(getActivity());
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        // Same window setup as the date dialog: transparent background, full width, bottom
        // gravity, and half-strength dimming.
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        params.dimAmount = (float) 0.5;
        window.setAttributes(params);
        return dialog;
    }
    
    /**
     * Must run before onCreate, the only place the argument is read; an existing argument Bundle
     * is reused.
     */
    public void setOnOkClickListener(CallbackAdapter onClickListener){
        Bundle b = getArguments();
        if(b == null){
            b = new Bundle();
        }
        b.putParcelable("callback", onClickListener);
        setArguments(b);
    }
    
    
    private class InternalChoicePhotoDialog extends Dialog {
        private Button btnTakePhoto;
        private Button btnChoicePhotoFromLocal;
        private Button btnCancel;

        public InternalChoicePhotoDialog(Context context) {
            this(context, 0);
        }

        public InternalChoicePhotoDialog(Context context, int flags) {
            super(context, R.style.bottomDialogAnim);
            // The three buttons are looked up in the chooice_photo layout, so their ids must exist
            // there, or setOnClickListener is called on null and throws.
            setContentView(R.layout.chooice_photo);
           
            btnTakePhoto = findViewById(R.id.btnTake_a_photo);
            btnChoicePhotoFromLocal = findViewById(R.id.btnChoice_a_photo);
            btnCancel = findViewById(R.id.btnCancel);
            btnTakePhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Here dismiss is the inner Dialog's own method, not the fragment's, and it
                    // runs before the callback so the sheet is already closing.
                    dismiss();
                    if (onClickListener != null) {
                        onClickListener.onTaleAPhotoClick();
                    }
                }
            });
            btnChoicePhotoFromLocal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (onClickListener != null) {
                        onClickListener.onChoiceAPhotoClick();
                    }
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }
    
    /**
     * Serializable; CallbackAdapter adds Parcelable so it can travel in the argument Bundle.
     */
    private interface Callback extends Serializable{
        public void onTaleAPhotoClick();
        
        public void onChoiceAPhotoClick();
    }
    
    
    /**
     * Both click methods do nothing by default. Nothing is written to a Parcel, and
     * createFromParcel ignores its input and returns a new CallbackAdapter.
     */
    public static class CallbackAdapter implements Callback,Parcelable{
        
        @Override
        public void onTaleAPhotoClick() {
            
        }
        @Override
        public void onChoiceAPhotoClick() {
            
        }

        @Override
        public int describeContents() {
            return 0;
        }
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            
        }
        
        public static final Parcelable.Creator<CallbackAdapter> CREATOR = new Creator<CallbackAdapter>() {
            
            @Override
            public CallbackAdapter[] newArray(int size) {
                return new CallbackAdapter[size];
            }
            
            @Override
            public CallbackAdapter createFromParcel(Parcel source) {
                return new CallbackAdapter();
            }
        };
        
    }
}
