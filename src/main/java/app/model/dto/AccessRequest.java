/*
 * Holds one access request that Gson decodes from snake_case JSON keys, and carries it between
 * Android components either as a Parcel or by Java serialization. writeToParcel writes all 25
 * fields in a fixed order. The Parcel constructor, reached through CREATOR, reads them back in
 * that same order. The nested module and moduleStatus travel as their own Parcelable types. The
 * Object-typed fields carry whatever runtime value Gson built for them. Only id, strSpare2Val and
 * boolSpare1Val have getters here.
 */
package app.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AccessRequest implements Serializable, Parcelable
{
    /**
     * The JSON key for each field is the annotation string, not the Java name, so renaming a field
     * leaves the wire format alone while editing an annotation changes it.
     */
    @SerializedName("id")
    private String id;
    @SerializedName("module")
    private AuditedModule module;
    @SerializedName("module_status")
    private ModuleStatus moduleStatus;
    /**
     * user, userRole and userRequest are typed Object, so Gson fills them with a map for a JSON
     * object, a list for an array, a Double for a number, or a String or Boolean; an absent or
     * null key leaves null.
     */
    @SerializedName("user")
    private Object user;
    @SerializedName("user_role")
    private Object userRole;
    @SerializedName("user_request")
    private Object userRequest;
    /**
     * The spare slots are boxed types, so a key missing from the JSON stays null rather than 0 or
     * false, and that null survives the Parcel round trip.
     */
    @SerializedName("str_spare1_val")
    private String strSpare1Val;
    @SerializedName("str_spare2_val")
    private String strSpare2Val;
    @SerializedName("str_spare3_val")
    private String strSpare3Val;
    @SerializedName("str_spare4_val")
    private String strSpare4Val;
    @SerializedName("str_spare5_val")
    private String strSpare5Val;
    @SerializedName("int_spare1_val")
    private Integer intSpare1Val;
    @SerializedName("int_spare2_val")
    private Integer intSpare2Val;
    @SerializedName("int_spare3_val")
    private Integer intSpare3Val;
    @SerializedName("int_spare4_val")
    private Integer intSpare4Val;
    @SerializedName("int_spare5_val")
    private Integer intSpare5Val;
    @SerializedName("bool_spare1_val")
    private Boolean boolSpare1Val;
    @SerializedName("bool_spare2_val")
    private Boolean boolSpare2Val;
    @SerializedName("bool_spare3_val")
    private Boolean boolSpare3Val;
    @SerializedName("bool_spare4_val")
    private Boolean boolSpare4Val;
    @SerializedName("bool_spare5_val")
    private Boolean boolSpare5Val;
    @SerializedName("last_updated")
    private String lastUpdated;
    @SerializedName("date_created")
    private String dateCreated;
    @SerializedName("rda_request_dto")
    private Object rdaRequestDto;
    @SerializedName("mao_request_dto")
    private Object maoRequestDto;
    /**
     * Parcel and Bundle look this static field up by name when rebuilding an AccessRequest, so it
     * must stay public, static and called CREATOR.
     */
    public final static Creator<AccessRequest> CREATOR = new Creator<AccessRequest>() {


        @SuppressWarnings({
                "unchecked"
        })
        public AccessRequest createFromParcel(Parcel in) {
            return new AccessRequest(in);
        }

        public AccessRequest[] newArray(int size) {
            return (new AccessRequest[size]);
        }

    }
            ;

    /**
     * Each readValue consumes exactly one tagged value, so this order must match writeToParcel.
     * Adding, removing or swapping a field on one side only shifts every later read and yields a
     * ClassCastException or wrong values.
     */
    public AccessRequest(Parcel in) {
        this.id = ((String) in.readValue((String.class.getClassLoader())));
        this.module = ((AuditedModule) in.readValue((AuditedModule.class.getClassLoader())));
        this.moduleStatus = ((ModuleStatus) in.readValue((ModuleStatus.class.getClassLoader())));
        // An Object field comes back as the type writeValue recorded for it; for example, a map
        // Gson built is restored as a HashMap.
        this.user = in.readValue(Object.class.getClassLoader());
        this.userRole = in.readValue(Object.class.getClassLoader());
        this.userRequest = in.readValue(Object.class.getClassLoader());
        this.strSpare1Val = ((String) in.readValue((String.class.getClassLoader())));
        this.strSpare2Val = ((String) in.readValue((String.class.getClassLoader())));
        this.strSpare3Val = ((String) in.readValue((String.class.getClassLoader())));
        this.strSpare4Val = ((String) in.readValue((String.class.getClassLoader())));
        this.strSpare5Val = ((String) in.readValue((String.class.getClassLoader())));
        this.intSpare1Val = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.intSpare2Val = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.intSpare3Val = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.intSpare4Val = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.intSpare5Val = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.boolSpare1Val = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
        this.boolSpare2Val = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
        this.boolSpare3Val = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
        this.boolSpare4Val = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
        this.boolSpare5Val = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
        this.lastUpdated = ((String) in.readValue((String.class.getClassLoader())));
        this.dateCreated = ((String) in.readValue((String.class.getClassLoader())));
        this.rdaRequestDto = in.readValue(Object.class.getClassLoader());
        this.maoRequestDto = in.readValue(Object.class.getClassLoader());
    }

    public AccessRequest() {
    }

    public Boolean getBoolSpare1Val() {
        return boolSpare1Val;
    }

    public String getId() {
        return id;
    }

    public int describeContents() {
        return 0;
    }

    public String getStrSpare2Val() {
        return strSpare2Val;
    }

    /**
     * writeValue prefixes every value with a type tag, which is how nulls and the varying runtime
     * types of the Object fields are restored. A runtime type Parcel cannot write makes this throw
     * a RuntimeException.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        // module and moduleStatus are Parcelable, so writeValue records their class name and calls
        // their own writeToParcel instead of using Java serialization.
        dest.writeValue(module);
        dest.writeValue(moduleStatus);
        dest.writeValue(user);
        dest.writeValue(userRole);
        dest.writeValue(userRequest);
        dest.writeValue(strSpare1Val);
        dest.writeValue(strSpare2Val);
        dest.writeValue(strSpare3Val);
        dest.writeValue(strSpare4Val);
        dest.writeValue(strSpare5Val);
        dest.writeValue(intSpare1Val);
        dest.writeValue(intSpare2Val);
        dest.writeValue(intSpare3Val);
        dest.writeValue(intSpare4Val);
        dest.writeValue(intSpare5Val);
        dest.writeValue(boolSpare1Val);
        dest.writeValue(boolSpare2Val);
        dest.writeValue(boolSpare3Val);
        dest.writeValue(boolSpare4Val);
        dest.writeValue(boolSpare5Val);
        dest.writeValue(lastUpdated);
        dest.writeValue(dateCreated);
        dest.writeValue(rdaRequestDto);
        dest.writeValue(maoRequestDto);
    }
}
