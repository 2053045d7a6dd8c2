/*
 * Holds a license's status plus its last-check and expiry dates. Gson can fill the fields from
 * JSON keys, or the array constructor can build them from the pipe-split text that the licensing
 * helper decodes. The helper then compares both dates against the current time to decide whether
 * the license is valid or still in grace.
 */
package com.zenvonix.faceoff.fingerprint.licensing;

import com.zenvonix.faceoff.fingerprint.AppConstants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

// NOTE: The License Info:-
public class LicenseRecord {

    @com.google.gson.annotations.SerializedName("status")
    private String status;

    @com.google.gson.annotations.SerializedName("checkTimestamp")
    private Date checkTimestamp;

    @com.google.gson.annotations.SerializedName("expiryTimestamp")
    private Date expiryTimestamp;

    public String getStatus() {
        return status;
    }

    public Date getCheckTimestamp() {
        return checkTimestamp;
    }

    public Date getExpiryTimestamp() {
        return expiryTimestamp;
    }

    public LicenseRecord() {
    }

    /**
     * Expects at least six entries: status at index 0, dates at 4 and 5. A shorter array throws
     * ArrayIndexOutOfBoundsException, since only ParseException is caught.
     */
    public LicenseRecord(String[] array) {
        try {
            status = array[0];

            // NOTE: fields not used by this class
            String secondField = array[1];
            String thirdField = array[2];
            String fourthField = array[3];

            SimpleDateFormat format = AppConstants.DATE_PARSER;

            // NOTE: Custom Field
            checkTimestamp = format.parse(array[4]);

            // NOTE: Custom Field
            expiryTimestamp = format.parse(array[5]);
        } catch (ParseException exception) {
            // If either date fails to parse, both are cleared while status keeps its value, so
            // validity checks see a null check time and return false.
            checkTimestamp = null;
            expiryTimestamp = null;

            exception.printStackTrace();
        }
    }
}
