/*
 * Builds one checkbox per ExportConfig.FingerID at runtime and tags each box with its finger, so
 * the Done handler can read the choice back without a lookup table. Only Done with at least one
 * box ticked changes ExportConfig; cancelling leaves any earlier selection in place.
 */
package com.drateria.sdk.fingerselector;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.drateria.sdk.fourf.ExportConfig;

import java.util.ArrayList;

/**
 * Lets the user pick the fingers of an individual capture. Done with at least one finger sets
 * them in ExportConfig and returns RESULT_OK with "IndividualCapture"; Cancel or back returns
 * RESULT_CANCELED.
 */
public class FingerSelectionActivity extends AppCompatActivity {

    public static final String EXTRA_INDIVIDUAL_CAPTURE = "IndividualCapture";

    private final ArrayList<CheckBox> mFingerBoxes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finger_selection);

        LinearLayout fingerList = findViewById(R.id.finger_list);
        for (ExportConfig.FingerID finger : ExportConfig.FingerID.values()) {
            CheckBox box = new CheckBox(this);
            // Underscores become spaces and the name is lowercased, so a constant named LEFT_THUMB
            // would read "left thumb".
            box.setText(finger.name().replace('_', ' ').toLowerCase());
            // The tag carries the finger itself, so Done casts it back instead of matching label
            // text.
            box.setTag(finger);
            fingerList.addView(box);
            mFingerBoxes.add(box);
        }

        findViewById(R.id.button_cancel).setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        findViewById(R.id.button_done).setOnClickListener(v -> {
            ArrayList<ExportConfig.FingerID> fingers = new ArrayList<>();
            // The boxes are in FingerID declaration order, so the list keeps that order whatever
            // order the boxes were ticked in.
            for (CheckBox box : mFingerBoxes) {
                if (box.isChecked()) {
                    fingers.add((ExportConfig.FingerID) box.getTag());
                }
            }
            if (fingers.isEmpty()) {
                // With nothing ticked, the screen stays open and only the title string is shown as
                // a reminder; no result is set.
                Toast.makeText(this, R.string.finger_selection_title, Toast.LENGTH_SHORT).show();
                return;
            }
            // The choice is stored on ExportConfig, not in the result intent; the extra only marks
            // that an individual capture was chosen.
            ExportConfig.setFingersToCapture(fingers);
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_INDIVIDUAL_CAPTURE, true));
            finish();
        });
    }
}
