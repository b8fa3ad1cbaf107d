/*
 * Parcelable creator that rebuilds a WordInfo through its Parcel constructor and allocates arrays
 * whose slots start null.
 */
package app.ime.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.vivo.ai.ime.module.api.core.model.WordInfo;

public final class WordInfoCreator implements Parcelable.Creator<WordInfo> {

    public WordInfo createFromParcel(Parcel in) {return new WordInfo(in);}

    public WordInfo[] newArray(int size) {return new WordInfo[size];}
}
