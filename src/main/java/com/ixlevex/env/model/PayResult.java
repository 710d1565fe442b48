/*
 * Parcelable outcome of one payment, naming the order and which of two channels paid it. The build
 * factories fix orderId and payType. The success flag starts false and is the only field that can
 * change afterward. writeToParcel and the Parcel constructor agree on the field order, so the
 * object survives being passed between Android components.
 */
package com.ixlevex.env.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class PayResult implements Parcelable {

    @JsonIgnore
    public static final String ALI_PAY = "ali_pay";
    @JsonIgnore
    public static final String WX_PAY = "wx_pay";

    private boolean success = false;
    private final String orderId;
    private final String payType;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPayType() {
        return payType;
    }

    /**
     * Returns a result for orderId tagged with ALI_PAY, which stays unsuccessful until
     * setSuccess(true) is called.
     */
    public static PayResult buildAliPay(String orderId) {
        PayResult payResult = new PayResult(orderId, PayResult.ALI_PAY);
        return payResult;
    }

    public static PayResult buildWxPay(String orderId) {
        PayResult payResult = new PayResult(orderId, PayResult.WX_PAY);
        return payResult;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The success flag is stored as byte 1 or 0, and the reader treats any nonzero byte as
        // true. It is written first, so it must also be read first.
        dest.writeByte(this.success ? (byte) 1 : (byte) 0);
        dest.writeString(this.orderId);
        dest.writeString(this.payType);
    }

    protected PayResult(Parcel in) {
        this.success = in.readByte() != 0;
        this.orderId = in.readString();
        this.payType = in.readString();
    }

    public PayResult(String orderId, String payType) {
        this.orderId = orderId;
        this.payType = payType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PayResult> CREATOR = new Parcelable.Creator<PayResult>() {
        @Override
        public PayResult createFromParcel(Parcel source) {
            return new PayResult(source);
        }

        @Override
        public PayResult[] newArray(int size) {
            return new PayResult[size];
        }
    };
}
