/*
 * A Gson-mapped, Parcelable holder of three nullable sort flags. The Parcel constructor and
 * writeToParcel must handle the fields in the same order.
 */
package app.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The sort flags sent with a page, both in its pageable metadata and beside its content.
 */
public class SortFlags implements Serializable, Parcelable {

    @SerializedName("sorted")
    private Boolean sorted;
    @SerializedName("unsorted")
    private Boolean unsorted;
    @SerializedName("empty")
    private Boolean empty;
    /**
     * Android rebuilds a SortFlags from a Parcel through this CREATOR, which delegates to the
     * Parcel constructor.
     */
    public final static Creator<SortFlags> CREATOR = new Creator<SortFlags>() {

        public SortFlags createFromParcel(Parcel in) {
            return new SortFlags(in);
        }

        public SortFlags[] newArray(int size) {
            return (new SortFlags[size]);
        }

    };

    public SortFlags(Parcel in) {
        // readValue keeps nulls, so a flag absent from the JSON stays null after a round trip; the
        // reads must follow the order of writeToParcel.
        this.sorted = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
        this.unsorted = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
        this.empty = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
    }

    public SortFlags() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // writeValue writes a type tag with each value, which is what lets a null flag be written
        // and read back.
        dest.writeValue(sorted);
        dest.writeValue(unsorted);
        dest.writeValue(empty);
    }

}
