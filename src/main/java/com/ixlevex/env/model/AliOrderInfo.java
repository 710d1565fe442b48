/*
 * Holds one payment order's parameters as public strings and moves them between Android components
 * as a Parcelable. writeToParcel and the Parcel constructor write and read the same thirteen
 * strings in the same order, and CREATOR lets the platform rebuild an instance from a Parcel.
 */
package com.ixlevex.env.model;

import android.os.Parcel;
import android.os.Parcelable;

@Deprecated
public class AliOrderInfo implements Parcelable {
    public String service; //接口名称
    public String partner; //合作伙伴id
    public String charset; //参数编码字符集
    public String SignType; //签名加密方式
    public String sign;     //签名
    public String notifyUrl; //服务器异步通知页面路径
    public String outTradeNo; //商户网站唯一订单号
    public String subject;    //商品名称
    public String paymentType; //支付类型
    public String sellerId;  //卖家支付宝用户号
    public String totalFee;  //实付金额
    public String body;       //商品详情

    public String payParam;   //完整的支付param

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the parcel layout. Adding, removing or reordering a field
        // here needs the same change in the Parcel constructor, or every later field is read into
        // the wrong slot.
        dest.writeString(this.service);
        dest.writeString(this.partner);
        dest.writeString(this.charset);
        dest.writeString(this.SignType);
        dest.writeString(this.sign);
        dest.writeString(this.notifyUrl);
        dest.writeString(this.outTradeNo);
        dest.writeString(this.subject);
        dest.writeString(this.paymentType);
        dest.writeString(this.sellerId);
        dest.writeString(this.totalFee);
        dest.writeString(this.body);
        dest.writeString(this.payParam);
    }

    public AliOrderInfo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. A null field round-trips as
     * null, because writeString and readString both carry nulls.
     */
    protected AliOrderInfo(Parcel in) {
        this.service = in.readString();
        this.partner = in.readString();
        this.charset = in.readString();
        this.SignType = in.readString();
        this.sign = in.readString();
        this.notifyUrl = in.readString();
        this.outTradeNo = in.readString();
        this.subject = in.readString();
        this.paymentType = in.readString();
        this.sellerId = in.readString();
        this.totalFee = in.readString();
        this.body = in.readString();
        this.payParam = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AliOrderInfo> CREATOR = new Creator<AliOrderInfo>() {
        @Override
        public AliOrderInfo createFromParcel(Parcel source) {
            return new AliOrderInfo(source);
        }

        @Override
        public AliOrderInfo[] newArray(int size) {
            return new AliOrderInfo[size];
        }
    };
}
