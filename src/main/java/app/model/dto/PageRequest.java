/*
 * Holds paging details (sort, offset, page size, page number and the paged and unpaged flags) that
 * Gson decodes from the pageable object of a paged JSON reply. PagedResponse embeds one as
 * pageable. writeToParcel and the Parcel constructor keep the six fields in one shared order.
 */
package app.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PageRequest implements Serializable, Parcelable {

    /**
     * sort is a SortFlags value parcelled through readValue and writeValue with its class loader.
     */
    @SerializedName("sort")
    private SortFlags sort;
    @SerializedName("offset")
    private Integer offset;
    @SerializedName("pageSize")
    private Integer pageSize;
    @SerializedName("pageNumber")
    private Integer pageNumber;
    @SerializedName("paged")
    private Boolean paged;
    @SerializedName("unpaged")
    private Boolean unpaged;
    public final static Creator<PageRequest> CREATOR = new Creator<PageRequest>() {


        @SuppressWarnings({
                "unchecked"
        })
        public PageRequest createFromParcel(Parcel in) {
            return new PageRequest(in);
        }

        public PageRequest[] newArray(int size) {
            return (new PageRequest[size]);
        }

    };

    /**
     * Reads the six values in the order writeToParcel wrote them; all are boxed, so nulls in the
     * JSON survive the round trip.
     */
    public PageRequest(Parcel in) {
        this.sort = ((SortFlags) in.readValue((SortFlags.class.getClassLoader())));
        this.offset = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.pageSize = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.pageNumber = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.paged = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
        this.unpaged = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
    }

    public PageRequest() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(sort);
        dest.writeValue(offset);
        dest.writeValue(pageSize);
        dest.writeValue(pageNumber);
        dest.writeValue(paged);
        dest.writeValue(unpaged);
    }

}
