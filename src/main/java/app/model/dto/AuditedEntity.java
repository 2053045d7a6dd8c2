/*
 * Holds an audited record (id, name, description, a template, audit metadata and fifteen spare
 * typed slots) that Gson fills from camelCase JSON keys. The record travels between components as
 * a Parcel or by Java serialization. writeToParcel writes all 25 fields in one fixed order, and
 * the Parcel constructor, called by CREATOR, reads them back in the same order. ModuleStatus
 * embeds one of these as backEndModule and rebuilds it through this class's CREATOR. There are no
 * getters, so values leave the object only through Gson, the Parcel round trip or serialization.
 */
package app.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AuditedEntity  implements Serializable, Parcelable
{

    /**
     * The creator, updater and timestamp fields are typed Object, so Gson stores whatever JSON
     * shape arrives, whether string, number or nested map, without parsing it.
     */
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
    @SerializedName("description")
    private String description;
    /**
     * template is also untyped; its runtime type decides how writeValue encodes it, and a type
     * Parcel cannot write makes parceling fail.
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
    @SerializedName("dateCreated")
    private Object dateCreated;
    @SerializedName("lastUpdated")
    private Object lastUpdated;
    /**
     * When a parent such as ModuleStatus reads this entity with readValue, the recorded class name
     * leads Parcel to this CREATOR, which needs the matching class loader.
     */
    public final static Creator<AuditedEntity> CREATOR = new Creator<AuditedEntity>() {


        @SuppressWarnings({
                "unchecked"
        })
        public AuditedEntity createFromParcel(Parcel in) {
            return new AuditedEntity(in);
        }

        public AuditedEntity[] newArray(int size) {
            return (new AuditedEntity[size]);
        }

    }
            ;

    /**
     * Reads the 25 values in writeToParcel's order, one tagged value per field. Keeping both
     * methods in step is the only thing that lines the values up, since the stream holds no field
     * names.
     */
    public AuditedEntity(Parcel in) {
        this.createdByUser = in.readValue(Object.class.getClassLoader());
        this.createdDatetime = in.readValue(Object.class.getClassLoader());
        this.updatedByUser = in.readValue(Object.class.getClassLoader());
        this.updatedDatetime = in.readValue(Object.class.getClassLoader());
        // A null id written on one side reads back as null here, not 0, because the boxed Integer
        // goes through the VAL_NULL tag.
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
     * Gson uses this constructor before setting fields by reflection, so every field starts null
     * until the JSON supplies it.
     */
    public AuditedEntity() {
    }

    /**
     * Returns 0 because none of the fields holds a file descriptor.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written in declaration order. A new field needs a matching read at the same
     * position in the Parcel constructor, or every later value shifts.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(createdByUser);
        dest.writeValue(createdDatetime);
        dest.writeValue(updatedByUser);
        dest.writeValue(updatedDatetime);
        // id is the first typed field after the four Object audit fields, so any change to those
        // four moves its position too.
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
