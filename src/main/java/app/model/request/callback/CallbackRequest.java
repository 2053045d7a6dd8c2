/*
 * Holds an identifier and a nullable verification flag. Both are set once through the constructor,
 * since the class has no setters. equals, hashCode and toString all use both fields.
 */
package app.model.request.callback;

import com.google.gson.annotations.SerializedName;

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
     * Compares both fields with null-aware checks, so two instances whose fields are both null are
     * equal.
     */
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof CallbackRequest)) {
            return false;
        }
        CallbackRequest other = (CallbackRequest) o;
        if (identifier == null) {
            if (other.identifier != null) {
                return false;
            }
        } else if (!identifier.equals(other.identifier)) {
            return false;
        }
        if (verification == null) {
            if (other.verification != null) {
                return false;
            }
        } else if (!verification.equals(other.verification)) {
            return false;
        }
        return true;
    }


    /**
     * Multiplies the identifier hash by 31 and adds the flag hash, with null counting as 0. For
     * identifier "a" and TRUE that is 97 * 31 + 1231 = 4238.
     */
    public int hashCode() {
        int result = (identifier != null ? identifier.hashCode() : 0) * 31;
        return result + (verification != null ? verification.hashCode() : 0);
    }


    public String toString() {
        return "JAceCallBackRequest(identifier=" + identifier + ", verification=" + verification + ")";
    }


    public CallbackRequest(String identifier, Boolean verification) {
        this.identifier = identifier;
        this.verification = verification;
    }
}
