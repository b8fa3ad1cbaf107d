/*
 * Parcelable creator that rebuilds an ElvoVelInfo through its Parcel constructor and allocates
 * arrays whose slots start null.
 */
package app.ime.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.vivo.ai.ime.module.api.core.model.ElvoVelInfo;

public final class ElvoVelInfoCreator implements Parcelable.Creator<ElvoVelInfo> {

    public ElvoVelInfo createFromParcel(Parcel in) {return new ElvoVelInfo(in);}

    public ElvoVelInfo[] newArray(int size) {return new ElvoVelInfo[size];}
}
