/*
 * Runs under Robolectric so that a real Parcel is available. One test checks the JSON keys Gson
 * writes for request objects. One checks CallbackRequest equality and hashing. Two push Gson-built
 * models through writeToParcel and their CREATOR and compare the copy with the original. The
 * helpers parcel() and assertRoundTrip() do the writing, rewinding and comparing.
 */
package app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import app.model.dto.PagedResponse;
import app.model.dto.UserLocation;
import app.model.request.CnicMobileRequest;
import app.model.request.TextPayload;
import app.model.request.TransactionRecord;
import app.model.request.VerificationRequest;
import app.model.request.callback.CallbackRequest;
import app.model.request.fingerprint.VerificationResult;
import app.model.response.data.ResponseEnvelope;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zenvonix.faceoff.fingerprint.models.AccessToken;
import com.zenvonix.faceoff.fingerprint.models.IdentificationResponse;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModelsTest {

    /**
     * A plain Gson with no naming policy, so any key that differs from a Java field name must come
     * from the model classes themselves.
     */
    private final Gson gson = new Gson();

    @Test
    public void requestsAreSentUnderTheServerKeys() {
        VerificationRequest request = new VerificationRequest();
        request.setCitizenNumber("3520212345671");
        request.setLatitude("31.5");
        request.setImei("imei-1");
        VerificationRequest.FingerprintEntry entry = new VerificationRequest.FingerprintEntry();
        entry.setIndex("1");
        entry.setTemplate("AAAA");
        request.setFingerprints(Collections.singletonList(entry));
        // As a tree, each key can be checked on its own, including mixed-case ones such as
        // citizenNumber, LATITUDE and IMEI.
        JsonObject json = gson.toJsonTree(request).getAsJsonObject();
        assertEquals("3520212345671", json.get("citizenNumber").getAsString());
        assertEquals("31.5", json.get("LATITUDE").getAsString());
        assertEquals("imei-1", json.get("IMEI").getAsString());
        assertEquals("AAAA", json.getAsJsonArray("fingerprints").get(0).getAsJsonObject().get("template").getAsString());

        CnicMobileRequest cnicMobile = new CnicMobileRequest();
        cnicMobile.setCnic("3520212345671");
        cnicMobile.setMobile("03001234567");
        // Gson leaves null fields out by default. So comparing the whole string also proves that
        // no other field is written, and it fixes CNIC before Mobile.
        assertEquals("{\"CNIC\":\"3520212345671\",\"Mobile\":\"03001234567\"}", gson.toJson(cnicMobile));

        TextPayload payload = new TextPayload();
        payload.setText("cipher");
        assertEquals("{\"Text\":\"cipher\"}", gson.toJson(payload));
        assertEquals("{\"identifier\":\"token\",\"verification\":true}", gson.toJson(new CallbackRequest("token", true)));
    }

    @Test
    public void callbackRequestEqualityComparesBothValuesNullSafely() {
        assertEquals(new CallbackRequest("a", true), new CallbackRequest("a", true));
        assertEquals(new CallbackRequest("a", true).hashCode(), new CallbackRequest("a", true).hashCode());
        // Two all-null requests must be equal, so equals cannot call a method on a null field.
        assertEquals(new CallbackRequest(null, null), new CallbackRequest(null, null));
        assertNotEquals(new CallbackRequest("a", true), new CallbackRequest("a", false));
        assertNotEquals(new CallbackRequest("a", true), new CallbackRequest("b", true));
        // A null against a value must compare unequal, for the identifier here and for the flag in
        // the next line.
        assertNotEquals(new CallbackRequest(null, true), new CallbackRequest("a", true));
        assertNotEquals(new CallbackRequest("a", null), new CallbackRequest("a", true));
        // 1231 is Boolean.TRUE.hashCode(), so with a null identifier the hash must come from the
        // flag alone.
        assertEquals(1231, new CallbackRequest(null, true).hashCode());
    }

    @Test
    public void parcelablesReadBackWhatTheyWrote() {
        // One page with nested module, status and back-end module objects, plus pageable and sort
        // blocks. The round trip therefore covers nested objects, booleans, ints and snake_case
        // keys.
        String page = "{\"content\":[{\"id\":\"r1\",\"module\":{\"id\":7,\"name\":\"BVS\",\"strSpare2\":\"s2\","
                + "\"boolSpare1\":true,\"dateCreated\":\"2026-01-01\"},\"module_status\":{\"id\":2,\"statusCode\":200,"
                + "\"description\":\"ok\",\"backEndModule\":{\"id\":3,\"name\":\"core\",\"intSpare4\":4}},"
                + "\"str_spare2_val\":\"03001234567\",\"int_spare3_val\":3,\"bool_spare1_val\":true}],"
                + "\"pageable\":{\"sort\":{\"sorted\":true,\"unsorted\":false,\"empty\":false},\"offset\":0,"
                + "\"pageSize\":20,\"pageNumber\":1,\"paged\":true,\"unpaged\":false},\"last\":true,\"totalPages\":1,"
                + "\"totalElements\":1,\"size\":20,\"number\":0,\"sort\":{\"sorted\":false,\"unsorted\":true,"
                + "\"empty\":true},\"numberOfElements\":1,\"first\":true,\"empty\":false}";
        assertRoundTrip(PagedResponse.class, PagedResponse.CREATOR, page);
        assertRoundTrip(UserLocation.class, UserLocation.CREATOR,
                "{\"mobileNumber\":\"03001234567\",\"LATITUDE\":\"31.5\",\"LONGITUDE\":\"74.3\",\"areaName\":\"Lahore\"}");
        assertRoundTrip(TransactionRecord.class, TransactionRecord.CREATOR,
                "{\"processingCode\":\"P1\",\"traceNo\":\"T1\",\"dateTime\":\"D1\",\"merchantType\":\"M1\",\"cnic\":\"C1\"}");
        assertRoundTrip(VerificationResult.class, VerificationResult.CREATOR,
                "{\"id\":\"rec\",\"bvs_success\":false,\"bvs\":[\"a\",\"b\"],\"bvs_failure_code\":\"118\","
                        + "\"bvs_failure_reason\":\"no match\",\"comment\":\"c\",\"processingCode\":\"P\",\"CNIC\":\"1\","
                        + "\"CustomerName\":\"N\",\"BioverisysStatus\":true,\"ResponseDescription\":\"R\","
                        + "\"MobilePlatform\":\"android\",\"MobileBrand\":\"B\",\"FingerprintVerified\":\"Y\",\"IMEI\":\"I\"}");
        assertRoundTrip(ResponseEnvelope.class, ResponseEnvelope.CREATOR,
                "{\"processingCode\":\"P\",\"merchantType\":\"M\",\"traceNo\":\"T\",\"dateTime\":\"D\","
                        + "\"responseCode\":\"00\",\"data\":{\"id\":\"9\"}}");
        assertRoundTrip(IdentificationResponse.class, IdentificationResponse.CREATOR,
                "{\"citizenName\":\"Ali\",\"citizenNumber\":\"3520212345671\"}");
        assertRoundTrip(AccessToken.class, AccessToken.CREATOR,
                "{\"access_token\":\"tok\",\"expires_in\":3600,\"token_type\":\"Bearer\"}");
        // AccessToken again without expires_in. The key comparison then fails if the parcel brings
        // the missing number back as a default value.
        assertRoundTrip(AccessToken.class, AccessToken.CREATOR, "{\"access_token\":\"tok\",\"token_type\":\"Bearer\"}");
    }

    @Test
    public void nullListsComeBackEmptyAfterAParcel() {
        PagedResponse copy = PagedResponse.CREATOR.createFromParcel(parcel(new PagedResponse()));
        // A new PagedResponse has no list, yet the copy's content must be empty rather than null.
        assertTrue(copy.getContent().isEmpty());
    }

    /**
     * First check: the copy serializes to the same JSON tree as the original, covering every field
     * Gson sees. Second check: the copy's keys equal the input's keys, so a field lost on both
     * sides still fails. The simple class name labels each failure.
     */
    private <T extends Parcelable> void assertRoundTrip(Class<T> type, Parcelable.Creator<T> creator, String json) {
        T original = gson.fromJson(json, type);
        T copy = creator.createFromParcel(parcel(original));
        assertEquals(type.getSimpleName(), gson.toJsonTree(original), gson.toJsonTree(copy));
        assertEquals(type.getSimpleName(), gson.fromJson(json, JsonObject.class).keySet(),
                gson.toJsonTree(copy).getAsJsonObject().keySet());
    }

    /**
     * writeToParcel leaves the position at the end of the written data. Without rewinding to 0,
     * createFromParcel would start reading there.
     */
    private static Parcel parcel(Parcelable parcelable) {
        Parcel parcel = Parcel.obtain();
        parcelable.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return parcel;
    }
}
