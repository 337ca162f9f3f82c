/*
 * Rebuilds a ClipInfo from a Parcel by reading its fields one at a time into a fresh instance. It
 * also supplies the typed array that Parcelable array handling needs.
 */
package clipinfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.sec.android.mimage.photoretouching.spe.util.model.ClipInfo;

/** Kind 0: the Parcelable creator of ClipInfo; reads the fields in the order writeToParcel writes them. */
public final class EffectModeAdapter implements Parcelable.Creator<ClipInfo> {
    private final int kind;

    public EffectModeAdapter(int kind) {
        this.kind = kind;
    }

    @Override
    public ClipInfo createFromParcel(Parcel parcel) {
        // Parcel reads are positional, so the order and types here must match the writer exactly:
        // five floats, five ints, a float, an int, then two floats. If they differ, every later
        // field comes back shifted or wrong.
        ClipInfo info = new ClipInfo();
        info.centerX = parcel.readFloat();
        info.centerY = parcel.readFloat();
        info.rotation = parcel.readFloat();
        info.width = parcel.readFloat();
        info.height = parcel.readFloat();
        info.rotate = parcel.readInt();
        info.hFlip = parcel.readInt();
        info.vFlip = parcel.readInt();
        info.hFlipEffect = parcel.readInt();
        info.vFlipEffect = parcel.readInt();
        info.rotationEffect = parcel.readFloat();
        info.rotateEffect = parcel.readInt();
        info.hozPerspective = parcel.readFloat();
        info.verPerspective = parcel.readFloat();
        return info;
    }

    @Override
    public ClipInfo[] newArray(int size) {
        // The array holds nulls until the Parcel fills each element.
        return new ClipInfo[size];
    }
}
