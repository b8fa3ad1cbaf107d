/*
 * Holds one input panel's margins, center point, rotation, inner paddings, height and width scale
 * factors and default height and width as public mutable fields. The copy method, equals,
 * hashCode, toString and the Parcel write and read paths each cover all fifteen fields. Parcel
 * transfer is positional, so writeToParcel and the Parcel constructor must handle the fields in
 * the same order. The CREATOR field is what the Android Parcelable mechanism looks up to rebuild
 * instances from a Parcel.
 */
package com.vivo.ai.ime.module.api.panel.bean;

import android.os.Parcel;
import android.os.Parcelable;

import app.ime.state.ImeSizeCreator;

import java.util.Objects;

/**
 * 用于存储键盘面板大小等尺寸信息的bean
 */
public class ImeSize implements Parcelable {

    /**
     * summary 键盘面板上边距
     */
    public int topMargin = 0;
    /**
     * summary 键盘面板左边距
     */
    public int leftMargin = 0;
    /**
     * summary 键盘面板右边距
     */
    public int rightMargin = 0;
    /**
     * summary 键盘面板下边距
     */
    public int bottomMargin = 0;
    /**
     * summary 面板中心x坐标
     */
    public int centerX = 0;
    /**
     * summary 面板中心y坐标
     */
    public int centerY = 0;
    /**
     * summary 面板旋转角度
     */
    public int rotation = 0;
    /**
     * summary 面板内间距，上
     */
    public int paddingTop = 0;
    /**
     * summary 面板内间距，下
     */
    public int paddingBottom = 0;
    /**
     * summary 面板内间距，左
     */
    public int paddingLeft = 0;
    /**
     * summary 面板内间距，右
     */
    public int paddingRight = 0;
    /**
     * 键盘整体缩放比例，
     * 高度
     */
    public float inputScaleHeight = 1.0f;
    /**
     * 键盘整体缩放比例，
     * 宽度
     */
    public float inputScaleWidth = 1.0f;
    /**
     * summary 键盘面板默认高度
     */
    public int defaultHeight = 0;
    /**
     * summary 键盘面板默认宽度
     */
    public int defaultWidth = 0;

    /**
     * Leaves every field at its declared default: all integer fields are 0 and both scale factors
     * are 1.0f, meaning unscaled.
     */
    public ImeSize() {
    }

    /**
     * Overwrites every field of dst with the value from src, so dst afterwards equals src. Both
     * arguments are dereferenced, so neither may be null. A new field has to be added here and
     * also in equals, hashCode, toString, writeToParcel and the Parcel constructor.
     */
    @SuppressWarnings("PMD")
    public static void copy(ImeSize dst, ImeSize src) {
        dst.topMargin = src.topMargin;
        dst.leftMargin = src.leftMargin;
        dst.rightMargin = src.rightMargin;
        dst.bottomMargin = src.bottomMargin;
        dst.centerX = src.centerX;
        dst.centerY = src.centerY;
        dst.rotation = src.rotation;
        dst.paddingTop = src.paddingTop;
        dst.paddingBottom = src.paddingBottom;
        dst.paddingLeft = src.paddingLeft;
        dst.paddingRight = src.paddingRight;
        dst.inputScaleHeight = src.inputScaleHeight;
        dst.inputScaleWidth = src.inputScaleWidth;
        dst.defaultHeight = src.defaultHeight;
        dst.defaultWidth = src.defaultWidth;
    }

    /**
     * The instanceof test already rejects null, so the result is false for null and for other
     * types. Otherwise it is true only when all fifteen fields match. The float scales are
     * compared with ==, so two scales must be exactly equal.
     */
    @SuppressWarnings("PMD")
    @Override
    public boolean equals(Object obj) {
        boolean ret = false;
        if ((obj != null) && (obj instanceof ImeSize)) {
            ImeSize cmp = (ImeSize) obj;
            ret = (cmp.topMargin == this.topMargin)
                    && (cmp.leftMargin == this.leftMargin)
                    && (cmp.rightMargin == this.rightMargin)
                    && (cmp.bottomMargin == this.bottomMargin)
                    && (cmp.centerX == this.centerX)
                    && (cmp.centerY == this.centerY)
                    && (cmp.rotation == this.rotation)
                    && (cmp.paddingTop == this.paddingTop)
                    && (cmp.paddingBottom == this.paddingBottom)
                    && (cmp.paddingLeft == this.paddingLeft)
                    && (cmp.paddingRight == this.paddingRight)
                    && (cmp.inputScaleHeight == this.inputScaleHeight)
                    && (cmp.inputScaleWidth == this.inputScaleWidth)
                    && (cmp.defaultHeight == this.defaultHeight)
                    && (cmp.defaultWidth == this.defaultWidth);
        }
        return ret;
    }

    /**
     * Builds the hash from the same fields that equals compares, boxing each one through
     * Objects.hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(topMargin, leftMargin, rightMargin, bottomMargin, centerX, centerY, rotation, paddingTop, paddingBottom, paddingLeft,
                paddingRight, inputScaleHeight, inputScaleWidth, defaultHeight, defaultWidth);
    }

    @Override
    public String toString() {
        return "ImeSize: " +
                "topMargin = " + this.topMargin
                + ",leftMargin = " + this.leftMargin
                + ",rightMargin = " + this.rightMargin
                + ",bottomMargin = " + this.bottomMargin
                + ",centerX = " + this.centerX
                + ",centerY = " + this.centerY
                + ",rotation = " + this.rotation
                + ",paddingTop = " + this.paddingTop
                + ",paddingBottom = " + this.paddingBottom
                + ",paddingLeft = " + this.paddingLeft
                + ",paddingRight = " + this.paddingRight
                + ",inputScaleHeight = " + this.inputScaleHeight
                + ",inputScaleWidth = " + this.inputScaleWidth
                + ",defaultHeight = " + this.defaultHeight
                + ",defaultWidth = " + this.defaultWidth + "";
    }

    /**
     * Returns 0 because the object carries no file descriptors, only plain ints and floats.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes eleven ints, then the two scale floats, then two more ints. The Parcel constructor
     * reads them back in exactly this sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(topMargin);
        dest.writeInt(leftMargin);
        dest.writeInt(rightMargin);
        dest.writeInt(bottomMargin);
        dest.writeInt(centerX);
        dest.writeInt(centerY);
        dest.writeInt(rotation);
        dest.writeInt(paddingTop);
        dest.writeInt(paddingBottom);
        dest.writeInt(paddingLeft);
        dest.writeInt(paddingRight);
        dest.writeFloat(inputScaleHeight);
        dest.writeFloat(inputScaleWidth);
        dest.writeInt(defaultHeight);
        dest.writeInt(defaultWidth);
    }

    /**
     * Reads in the same order writeToParcel writes. Any reordering or extra field on only one side
     * shifts every later value into the wrong field.
     */
    public ImeSize(Parcel in) {
        this.topMargin = in.readInt();
        this.leftMargin = in.readInt();
        this.rightMargin = in.readInt();
        this.bottomMargin = in.readInt();
        this.centerX = in.readInt();
        this.centerY = in.readInt();
        this.rotation = in.readInt();
        this.paddingTop = in.readInt();
        this.paddingBottom = in.readInt();
        this.paddingLeft = in.readInt();
        this.paddingRight = in.readInt();
        this.inputScaleHeight = in.readFloat();
        this.inputScaleWidth = in.readFloat();
        this.defaultHeight = in.readInt();
        this.defaultWidth = in.readInt();
    }

    public static final Creator<ImeSize> CREATOR = new ImeSizeCreator();
}
