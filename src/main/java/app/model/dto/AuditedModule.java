/*
 * Describes the module an AccessRequest points at, filled by Gson from camelCase JSON keys and
 * passed between components by Parcel or Java serialization. Its 25 fields and their parcel order
 * match AuditedEntity one for one. Even so, a parcelled value records its own class name, so it is
 * rebuilt only through this class's CREATOR and never as an AuditedEntity. writeToParcel and the
 * Parcel constructor must keep the same field order. No getters exist, so the values are reached
 * only by Gson, parceling or serialization.
 */
package app.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Parcelable is listed after Serializable, but Parcel.writeValue checks for Parcelable first, so a
 * parent AccessRequest parcels this object through writeToParcel rather than through Java
 * serialization.
 */
public class AuditedModule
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
    /**
     * id is a boxed Integer, so a module with no id in the JSON keeps null rather than 0.
     */
    @SerializedName("id")
    private Integer id;
    @SerializedName("name")
    private String name;
    @SerializedName("description")
    private String description;
    /**
     * Each string spare maps to a JSON key such as strSpare1, unlike AccessRequest, whose spare
     * keys are snake_case.
     */
    @SerializedName("template")
    private Object template;
    @SerializedName("strSpare1")
    private String strSpare1;
    @SerializedName("strSpare2")
    private String strSpare2;
    @SerializedName("strSpare3")
    private String strSpare3;
    @SerializedName("strSpare4")
    private String strSpare4;
    @SerializedName("strSpare5")
    private String strSpare5;
    @SerializedName("intSpare1")
    private Integer intSpare1;
    @SerializedName("intSpare2")
    private Integer intSpare2;
    @SerializedName("intSpare3")
    private Integer intSpare3;
    @SerializedName("intSpare4")
    private Integer intSpare4;
    @SerializedName("intSpare5")
    private Integer intSpare5;
    @SerializedName("boolSpare1")
    private Boolean boolSpare1;
    @SerializedName("boolSpare2")
    private Boolean boolSpare2;
    @SerializedName("boolSpare3")
    private Boolean boolSpare3;
    @SerializedName("boolSpare4")
    private Boolean boolSpare4;
    @SerializedName("boolSpare5")
    private Boolean boolSpare5;
    /**
     * dateCreated and lastUpdated are untyped and stay in whatever form Gson produced; nothing
     * here converts them to dates.
     */
    @SerializedName("dateCreated")
    private Object dateCreated;
    @SerializedName("lastUpdated")
    private Object lastUpdated;
    /**
     * AccessRequest's Parcel constructor reaches this CREATOR through readValue with
     * AuditedModule's class loader.
     */
    public final static Creator<AuditedModule> CREATOR = new Creator<AuditedModule>() {


        @SuppressWarnings({
                "unchecked"
        })
        public AuditedModule createFromParcel(Parcel in) {
            return new AuditedModule(in);
        }

        public AuditedModule[] newArray(int size) {
            return (new AuditedModule[size]);
        }

    }
            ;

    /**
     * Reads exactly the 25 values writeToParcel wrote, in the same order. For example, id is the
     * fifth value read, after the four audit fields, so moving an audit field would hand id the
     * wrong tagged value.
     */
    public AuditedModule(Parcel in) {
        this.createdByUser = in.readValue(Object.class.getClassLoader());
        this.createdDatetime = in.readValue(Object.class.getClassLoader());
        this.updatedByUser = in.readValue(Object.class.getClassLoader());
        this.updatedDatetime = in.readValue(Object.class.getClassLoader());
        this.id = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.name = ((String) in.readValue((String.class.getClassLoader())));
        this.description = ((String) in.readValue((String.class.getClassLoader())));
        this.template = in.readValue(Object.class.getClassLoader());
        this.strSpare1 = ((String) in.readValue((String.class.getClassLoader())));
        this.strSpare2 = ((String) in.readValue((String.class.getClassLoader())));
        this.strSpare3 = ((String) in.readValue((String.class.getClassLoader())));
        this.strSpare4 = ((String) in.readValue((String.class.getClassLoader())));
        this.strSpare5 = ((String) in.readValue((String.class.getClassLoader())));
        this.intSpare1 = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.intSpare2 = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.intSpare3 = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.intSpare4 = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.intSpare5 = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.boolSpare1 = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
        this.boolSpare2 = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
        this.boolSpare3 = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
        this.boolSpare4 = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
        this.boolSpare5 = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
        this.dateCreated = in.readValue(Object.class.getClassLoader());
        this.lastUpdated = in.readValue(Object.class.getClassLoader());
    }

    /**
     * Leaves every field null; Gson calls it before filling fields from JSON.
     */
    public AuditedModule() {
    }

    /**
     * Returns 0 since no file descriptors are written.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here defines the parcel layout; the Parcel constructor above is its only
     * reader, and the two must change together.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(createdByUser);
        dest.writeValue(createdDatetime);
        dest.writeValue(updatedByUser);
        dest.writeValue(updatedDatetime);
        dest.writeValue(id);
        dest.writeValue(name);
        dest.writeValue(description);
        dest.writeValue(template);
        dest.writeValue(strSpare1);
        dest.writeValue(strSpare2);
        dest.writeValue(strSpare3);
        dest.writeValue(strSpare4);
        dest.writeValue(strSpare5);
        dest.writeValue(intSpare1);
        dest.writeValue(intSpare2);
        dest.writeValue(intSpare3);
        dest.writeValue(intSpare4);
        dest.writeValue(intSpare5);
        dest.writeValue(boolSpare1);
        dest.writeValue(boolSpare2);
        dest.writeValue(boolSpare3);
        dest.writeValue(boolSpare4);
        dest.writeValue(boolSpare5);
        dest.writeValue(dateCreated);
        dest.writeValue(lastUpdated);
    }

}
