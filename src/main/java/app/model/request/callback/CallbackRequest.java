package app.model.request.callback;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * Model class for the callback request
 */
public final class CallbackRequest
{

    @SerializedName("identifier")
    private String identifier;

    @SerializedName("verification")
    private Boolean verification;


    /**
     * Two requests are equal only when both identifier and verification are equal, and null
     * matches only null.
     */
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof CallbackRequest)) {
            return false;
        }
        CallbackRequest other = (CallbackRequest) o;
        String identifier2 = this.identifier;
        String identifier3 = other.identifier;
        if (identifier2 == null) {
            if (identifier3 != null) {
                return false;
            }
        } else if (!Intrinsics.areEqual(identifier2, identifier3)) {
            return false;
        }
        Boolean verification2 = this.verification;
        Boolean verification3 = other.verification;
        if (verification2 == null) {
            if (verification3 != null) {
                return false;
            }
        } else if (!Intrinsics.areEqual(verification2, verification3)) {
            return false;
        }
        return true;
    }


    /**
     * Consistent with equals: identifier hash times 31, plus verification hash, with null counting
     * as 0. For example, a null identifier and Boolean.TRUE give 0 + 1231 = 1231.
     */
    public int hashCode() {
        String str = this.identifier;
        int i = 0;
        int result = (str != null ? str.hashCode() : 0) * 31;
        Boolean bool = this.verification;
        if (bool != null) {
            i = bool.hashCode();
        }
        return result + i;
    }


    public String toString() {
        // The label printed here is "JAceCallBackRequest", not this class's name, so log searches
        // must use that text.
        StringBuilder c2 = new StringBuilder("JAceCallBackRequest(identifier=");
        c2.append(this.identifier);
        c2.append(", verification=");
        c2.append(this.verification);
        c2.append(")");
        return c2.toString();
    }


    /**
     * Either value may be null; nothing is checked here.
     */
    public CallbackRequest(String identifier2, Boolean verification2) {
        this.identifier = identifier2;
        this.verification = verification2;
    }
}
