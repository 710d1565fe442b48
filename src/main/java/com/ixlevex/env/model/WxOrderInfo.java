/*
 * Order details that Jackson reads from a JSON response keyed in snake_case, mapped onto camelCase
 * public fields. The same object can cross Android components as a Parcelable: writeToParcel
 * writes the seven strings in a fixed order, and the Parcel constructor, reached through CREATOR,
 * reads them back in that same order. Keys the class does not declare are ignored rather than
 * failing the read.
 */
package com.ixlevex.env.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WxOrderInfo implements Parcelable {

    @JsonProperty("appid")
    public String appId;

    @JsonProperty("mch_id")
    public String partnerId;

    @JsonProperty("prepay_id")
    public String prePayId;

    @JsonProperty("package")
    public String wxpackage;

    @JsonProperty("nonce_str")
    public String nonceStr;

    /**
     * The JSON key is camelCase here ("timeStamp"), unlike the other keys; sign has no annotation,
     * so its key is the field name.
     */
    @JsonProperty("timeStamp")
    public String timestamp;

    public String sign;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes must match the reads in the Parcel constructor, or values land
        // in the wrong fields.
        dest.writeString(this.appId);
        dest.writeString(this.partnerId);
        dest.writeString(this.prePayId);
        dest.writeString(this.wxpackage);
        dest.writeString(this.nonceStr);
        dest.writeString(this.timestamp);
        dest.writeString(this.sign);
    }

    public WxOrderInfo() {
    }

    /**
     * Reads each string back in the order writeToParcel wrote it; adding a field means adding it
     * at the same position in both methods.
     */
    protected WxOrderInfo(Parcel in) {
        this.appId = in.readString();
        this.partnerId = in.readString();
        this.prePayId = in.readString();
        this.wxpackage = in.readString();
        this.nonceStr = in.readString();
        this.timestamp = in.readString();
        this.sign = in.readString();
    }

    public static final Parcelable.Creator<WxOrderInfo> CREATOR = new Parcelable.Creator<WxOrderInfo>() {
        @Override
        public WxOrderInfo createFromParcel(Parcel source) {
            return new WxOrderInfo(source);
        }

        @Override
        public WxOrderInfo[] newArray(int size) {
            return new WxOrderInfo[size];
        }
    };
}
