/*
 * Holds one page of AccessRequest records plus the paging totals and flags that come with it, as
 * decoded by Gson. It passes between components by Parcel or Java serialization. writeToParcel
 * writes the list first and then ten single values. The Parcel constructor reads them back in that
 * order. The list elements are rebuilt through AccessRequest's CREATOR, and pageable through
 * PageRequest's. Only the list has a getter.
 */
package app.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PagedResponse
        implements Serializable, Parcelable
        {

        /**
         * Stays null if the JSON has no content key; getContent then returns null on an instance
         * that was never parcelled.
         */
        @SerializedName("content")
                                    private List<AccessRequest> content = null;
@SerializedName("pageable")
private PageRequest pageable;
@SerializedName("last")
private Boolean last;
@SerializedName("totalPages")
private Integer totalPages;
@SerializedName("totalElements")
private Integer totalElements;
@SerializedName("size")
private Integer size;
@SerializedName("number")
private Integer number;
@SerializedName("sort")
private SortFlags sort;
@SerializedName("numberOfElements")
private Integer numberOfElements;
@SerializedName("first")
private Boolean first;
@SerializedName("empty")
private Boolean empty;
public final static Creator<PagedResponse> CREATOR = new Creator<PagedResponse>() {


@SuppressWarnings({
        "unchecked"
        })
public PagedResponse createFromParcel(Parcel in) {
        return new PagedResponse(in);
        }

public PagedResponse[] newArray(int size) {
        return (new PagedResponse[size]);
        }

        }
                          ;

public PagedResponse(Parcel in) {
        // readList fills an existing list, so one must be there first
        this.content = new ArrayList<>();
        // readList reads the count and then that many tagged values, appending each one. For a
        // page of three requests, it reads 3 and then three AccessRequest objects.
        in.readList(this.content, (AccessRequest.class.getClassLoader()));
        this.pageable = ((PageRequest) in.readValue((PageRequest.class.getClassLoader())));
        this.last = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
        this.totalPages = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.totalElements = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.size = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.number = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.sort = ((SortFlags) in.readValue((SortFlags.class.getClassLoader())));
        this.numberOfElements = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.first = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
        this.empty = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
        }

public PagedResponse() {
        }

        /**
         * Returns the stored list itself, so changes made through it change this response.
         */
        public List<AccessRequest> getContent() {
        return content;
        }

public int describeContents() {
        return 0;
        }

public void writeToParcel(Parcel dest, int flags) {
        // writeList writes the element count and then each element with writeValue. A null content
        // list is written as -1, and the constructor then reads nothing, so it comes back as an
        // empty list rather than null.
        dest.writeList(content);
        dest.writeValue(pageable);
        dest.writeValue(last);
        dest.writeValue(totalPages);
        dest.writeValue(totalElements);
        dest.writeValue(size);
        dest.writeValue(number);
        dest.writeValue(sort);
        dest.writeValue(numberOfElements);
        dest.writeValue(first);
        dest.writeValue(empty);
        }

        }
