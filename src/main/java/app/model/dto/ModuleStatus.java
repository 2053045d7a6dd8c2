/*
 * Holds a module's status (id, name, numeric status code, description, audit data and the back-end
 * entity it belongs to) as decoded by Gson. It is carried between components by Parcel or Java
 * serialization. writeToParcel and the Parcel constructor handle the eleven fields in one shared
 * order. The nested AuditedEntity is written and rebuilt through its own Parcelable methods.
 * AccessRequest holds one of these as moduleStatus.
 */
package app.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ModuleStatus
        implements Serializable, Parcelable
{

    @SerializedName("createdByUser")
    private Object createdByUser;
    @SerializedName("createdDatetime")
    private Object createdDatetime;
    @SerializedName("updatedByUser")
    private Object updatedByUser;
    @SerializedName("updatedDatetime")
    private Object updatedDatetime;
    @SerializedName("id")
    private Integer id;
    @SerializedName("name")
    private String name;
    /**
     * statusCode is boxed, so an absent JSON value stays null instead of becoming 0.
     */
    @SerializedName("statusCode")
    private Integer statusCode;
    @SerializedName("description")
    private String description;
    /**
     * Stored as a full AuditedEntity, so parceling a status also parcels that entity's 25 fields
     * inside this one's stream.
     */
    @SerializedName("backEndModule")
    private AuditedEntity backEndModule;
    @SerializedName("dateCreated")
    private Object dateCreated;
    @SerializedName("lastUpdated")
    private Object lastUpdated;
    public final static Creator<ModuleStatus> CREATOR = new Creator<ModuleStatus>() {


        @SuppressWarnings({
                "unchecked"
        })
        public ModuleStatus createFromParcel(Parcel in) {
            return new ModuleStatus(in);
        }

        public ModuleStatus[] newArray(int size) {
            return (new ModuleStatus[size]);
        }

    }
            ;

    /**
     * Reads back in writeToParcel's order. backEndModule is the ninth value, and readValue finds
     * AuditedEntity's CREATOR through the recorded class name and the given class loader.
     */
    public ModuleStatus(Parcel in) {
        this.createdByUser = in.readValue(Object.class.getClassLoader());
        this.createdDatetime = in.readValue(Object.class.getClassLoader());
        this.updatedByUser = in.readValue(Object.class.getClassLoader());
        this.updatedDatetime = in.readValue(Object.class.getClassLoader());
        this.id = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.name = ((String) in.readValue((String.class.getClassLoader())));
        this.statusCode = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.description = ((String) in.readValue((String.class.getClassLoader())));
        this.backEndModule = ((AuditedEntity) in.readValue((AuditedEntity.class.getClassLoader())));
        this.dateCreated = in.readValue(Object.class.getClassLoader());
        this.lastUpdated = in.readValue(Object.class.getClassLoader());
    }

    public ModuleStatus() {
    }

    public int describeContents() {
        return 0;
    }

    /**
     * A null backEndModule writes only a null tag and reads back as null.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(createdByUser);
        dest.writeValue(createdDatetime);
        dest.writeValue(updatedByUser);
        dest.writeValue(updatedDatetime);
        dest.writeValue(id);
        dest.writeValue(name);
        dest.writeValue(statusCode);
        dest.writeValue(description);
        dest.writeValue(backEndModule);
        dest.writeValue(dateCreated);
        dest.writeValue(lastUpdated);
    }

}
