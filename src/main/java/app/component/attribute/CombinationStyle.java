/*
 * Groups the animation, area, component, style and sound attributes that belong to one style id
 * into a single serializable holder. The fields are public and are also reachable through plain
 * getters and setters. None of these check the values, so any part may be null until it is
 * assigned.
 */
package app.component.attribute;

import keyboard.theme.base.ResourceBase;
import app.util.TextUtil;

import java.io.Serializable;

public class CombinationStyle extends ResourceBase implements Serializable {
    /**
     * Id of the style these parts were collected for. Nothing here ties it to the mStyleId fields
     * inside the parts.
     */
    public String mStyleId;
    public AnimationAttribute mAnimationAttribute;
    public AreaAttribute mAreaAttribute;
    public ComponentAttribute mSoftKeyAttribute;
    public StyleAttribute mStyleAttribute;
    public SoundAttribute mSoundAttribute;

    public AnimationAttribute getmAnimationAttribute() {
        return mAnimationAttribute;
    }

    public AreaAttribute getmAreaAttribute() {
        return mAreaAttribute;
    }

    public ComponentAttribute getmSoftKeyAttribute() {
        return mSoftKeyAttribute;
    }

    public SoundAttribute getmSoundAttribute() {
        return mSoundAttribute;
    }

    public StyleAttribute getmStyleAttribute() {
        return mStyleAttribute;
    }

    public String getmStyleId() {
        return mStyleId;
    }

    public void setmAnimationAttribute(AnimationAttribute mAnimationAttribute) {
        this.mAnimationAttribute = mAnimationAttribute;
    }

    public void setmAreaAttribute(AreaAttribute mAreaAttribute) {
        this.mAreaAttribute = mAreaAttribute;
    }

    public void setmSoftKeyAttribute(ComponentAttribute mSoftKeyAttribute) {
        this.mSoftKeyAttribute = mSoftKeyAttribute;
    }

    public void setmSoundAttribute(SoundAttribute mSoundAttribute) {
        this.mSoundAttribute = mSoundAttribute;
    }

    public void setmStyleAttribute(StyleAttribute mStyleAttribute) {
        this.mStyleAttribute = mStyleAttribute;
    }

    public void setmStyleId(String mStyleId) {
        this.mStyleId = mStyleId;
    }

    @Override
    public String toString() {
        // The text lists the five attribute parts in this order and leaves out mStyleId. A null
        // part prints as null through StringBuilder.append.
        StringBuilder sb = TextUtil.newBuilder("CombinationStyle{mSoftKeyAttribute=")
                .append(mSoftKeyAttribute)
                .append(", mAnimationAttribute=")
                .append(mAnimationAttribute)
                .append(", mAreaAttribute=")
                .append(mAreaAttribute)
                .append(", mSoundAttribute=")
                .append(mSoundAttribute)
                .append(", mStyleAttribute=");
        return TextUtil.appendObjectChar(sb, mStyleAttribute, '}');
    }
}
