/*
 * Row model for a country or region: AreaAdapter indexes it, and AreaSelectActivity returns it to
 * its caller as a Parcelable inside an Intent. Through IndexableEntity, the name field is both the
 * source of the index and the target that indexing may overwrite, while pinyin receives the
 * normalized sort text.
 */
package com.brilanor.dxb.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AreaEntity implements IndexableEntity, Parcelable {

    /**
     * Read by getFieldIndexBy and overwritten by setFieldIndexBy, so indexing can change the
     * displayed name.
     */
    public String name;
    public String codeShow;
    public String code;
    public String countryCode;

    /**
     * Empty when built from cached data; the adapter sets it during indexing.
     */
    public String pinyin;

    public AreaEntity() {
    }

    public AreaEntity(String name) {
        this.name = name;

    }

    public String getCode() {
        return code;
    }

    public String getCodeShow() {
        return codeShow;
    }

    public String getCountryCode() {
        return countryCode;
    }

    @Override
    public String getFieldIndexBy() {
        return name;
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCodeShow(String codeShow) {
        this.codeShow = codeShow;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    @Override
    public void setFieldIndexBy(String indexField) {
        this.name = indexField;
    }

    @Override
    public void setFieldPinyinIndexBy(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match the read order in the Parcel constructor: name, codeShow,
     * code, countryCode, pinyin. A new field has to go in at the same place in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.codeShow);
        dest.writeString(this.code);
        dest.writeString(this.countryCode);
        dest.writeString(this.pinyin);
    }

    /**
     * The parameter order is name, code, codeShow, which differs from the parcel order;
     * AreaSelectActivity passes phoneCode as code and the formatted text as codeShow.
     */
    public AreaEntity(String name, String code, String codeShow, String countryCode, String pinyin) {
        this.name = name;
        this.code = code;
        this.codeShow = codeShow;
        this.countryCode = countryCode;
        this.pinyin = pinyin;
    }


    public AreaEntity(Parcel in) {
        this.name = in.readString();
        this.codeShow = in.readString();
        this.code = in.readString();
        this.countryCode = in.readString();
        this.pinyin = in.readString();
    }

    /**
     * Android's Parcelable machinery reads this static CREATOR field when it rebuilds the object,
     * for example from the result Intent.
     */
    public static final Creator<AreaEntity> CREATOR = new Creator<AreaEntity>() {
        @Override
        public AreaEntity createFromParcel(Parcel source) {
            return new AreaEntity(source);
        }

        @Override
        public AreaEntity[] newArray(int size) {
            return new AreaEntity[size];
        }
    };
}
