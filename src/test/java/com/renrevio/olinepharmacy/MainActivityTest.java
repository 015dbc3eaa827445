package com.renrevio.olinepharmacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    MainActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    @Test
    public void heartLinkOpensThePharmacySite() {
        activity.findViewById(R.id.tv_heart_link).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://pharmacy.example", started.getDataString());
    }

    @Test
    public void addMedicineCollectsTheFilledRows() {
        activity.findViewById(R.id.btn_add_medition).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.lin_edit_first).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.lin_edit_second).getVisibility());
        dialog.findViewById(R.id.btn_addrow).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.lin_edit_second).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.lin_edit_three).getVisibility());
        type(dialog, R.id.edit_name, "Aspirin");
        type(dialog, R.id.edit_strength, "100mg");
        type(dialog, R.id.edit_quantity, "10");
        type(dialog, R.id.edit_name_second, "Ibuprofen");
        type(dialog, R.id.edit_strength_second, "200mg");
        type(dialog, R.id.edit_quantity_second, "5");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals("Aspirin,Ibuprofen", activity.name_val);
        assertEquals("100mg,200mg", activity.strength_val);
        assertEquals("10,5", activity.quanty_val);
    }

    @Test
    public void reopenedDialogRevealsRowTwoFirst() {
        activity.findViewById(R.id.btn_add_medition).performClick();
        Dialog first = ShadowDialog.getLatestDialog();
        first.findViewById(R.id.btn_addrow).performClick();
        first.findViewById(R.id.btn_addrow).performClick();
        first.findViewById(R.id.btn_ok).performClick();
        activity.findViewById(R.id.btn_add_medition).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        second.findViewById(R.id.btn_addrow).performClick();
        assertEquals(View.VISIBLE, second.findViewById(R.id.lin_edit_second).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.lin_edit_three).getVisibility());
    }

    /** Picks a prescription through btn_xray and the gallery, as a person would. */
    static void pickPrescription(MainActivity activity, int resultCode) {
        activity.findViewById(R.id.btn_xray).performClick();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Select Action", shadowOf(chooser).getTitle());
        shadowOf(chooser).clickOnItem(0);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, resultCode,
                new Intent().setData(Uri.parse("content://media/external/images/media/123")));
    }

    @Test
    public void pickedPrescriptionIsShownAndSaved() {
        pickPrescription(activity, Activity.RESULT_OK);
        assertEquals("123.png", activity.tv_xray.getText().toString());
        assertNotNull(activity.img_view.getDrawable());
        File[] saved = new File(Environment.getExternalStorageDirectory(), "demonuts").listFiles();
        assertEquals(1, saved.length);
        assertEquals(true, saved[0].getName().endsWith(".jpg"));
        assertEquals(false, activity.base_image.isEmpty());
    }

    @Test
    public void cancelledPickChangesNothing() {
        String before = activity.tv_xray.getText().toString();
        pickPrescription(activity, Activity.RESULT_CANCELED);
        assertEquals(before, activity.tv_xray.getText().toString());
        assertNull(activity.img_view.getDrawable());
        assertEquals("", activity.base_image);
    }

    @Test
    public void priorityButtonsSetThePriority() {
        activity.radioButton_high.performClick();
        assertEquals("High", activity.str_priority);
        activity.radioButton_medium.performClick();
        assertEquals("Medium", activity.str_priority);
        activity.radioButton_low.performClick();
        assertEquals("Low", activity.str_priority);
    }
}
