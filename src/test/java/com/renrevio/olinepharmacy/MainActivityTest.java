/*
 * Robolectric tests drive MainActivity through its views the way a user would: clicks on buttons,
 * typing into the medicine dialog and a replayed gallery result for the prescription. They then
 * read the activity's fields to check what it collected. The submit tests start a local HTTPS
 * PharmacyBackend and press submit. They then pump the main looper with await until the background
 * posts have reached the backend's orders and medicines maps and the progress dialog has closed.
 */
package com.renrevio.olinepharmacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.renrevio.olinepharmacy.backend.PharmacyBackend;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    MainActivity activity;

    @Before
    public void setUp() {
        // setupActivity runs the activity through create, start, resume and visible, so its views
        // exist and its listeners are set before a test clicks anything.
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    /**
     * The cast throws ClassCastException if the id is not an EditText, and a missing id gives null
     * and so a NullPointerException.
     */
    static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    /** Presses Add row once and fills rows one and two. */
    static void fillTwoRows(Dialog dialog) {
        // Row one is already visible, so one Add row press is enough to reveal row two before it
        // is filled.
        dialog.findViewById(R.id.btn_addrow).performClick();
        type(dialog, R.id.edit_name, "Aspirin");
        type(dialog, R.id.edit_strength, "100mg");
        type(dialog, R.id.edit_quantity, "10");
        type(dialog, R.id.edit_name_second, "Ibuprofen");
        type(dialog, R.id.edit_strength_second, "200mg");
        type(dialog, R.id.edit_quantity_second, "5");
    }

    @Test
    public void heartLinkOpensThePharmacySite() {
        activity.findViewById(R.id.tv_heart_link).performClick();
        // getNextStartedActivity pops the intent the click passed to startActivity, so the VIEW
        // intent is checked without any browser being launched.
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
        fillTwoRows(dialog);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.lin_edit_second).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.lin_edit_three).getVisibility());
        // OK is expected to join each column of rows with commas in row order, so the names
        // Aspirin and Ibuprofen give Aspirin,Ibuprofen.
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals("Aspirin,Ibuprofen", activity.name_val);
        assertEquals("100mg,200mg", activity.strength_val);
        assertEquals("10,5", activity.quanty_val);

        // A second dialog checks that OK replaces the earlier values rather than appending to
        // them.
        activity.findViewById(R.id.btn_add_medition).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        fillTwoRows(again);
        // An emptied cell must keep its place, so the column becomes ,200mg and not 200mg, and the
        // columns stay aligned by index.
        type(again, R.id.edit_strength, "");
        again.findViewById(R.id.btn_ok).performClick();
        assertEquals(",200mg", activity.strength_val);
    }

    @Test
    public void reopenedDialogRevealsRowTwoFirst() {
        activity.findViewById(R.id.btn_add_medition).performClick();
        Dialog first = ShadowDialog.getLatestDialog();
        // Two presses reveal rows two and three; after OK the reopened dialog is expected to start
        // counting again, so one press shows only row two.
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
        // Item 0 is expected to be the gallery choice; clickOnItem fires the dialog's item
        // listener as a tap would.
        shadowOf(chooser).clickOnItem(0);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // receiveResult replays the started intent into onActivityResult with the given result
        // code and a content URI whose last segment is 123.
        shadowOf(activity).receiveResult(pick, resultCode,
                new Intent().setData(Uri.parse("content://media/external/images/media/123")));
    }

    @Test
    public void pickedPrescriptionIsShownAndSaved() {
        pickPrescription(activity, Activity.RESULT_OK);
        // The label is expected to be the URI's last path segment with .png added, so 123 gives
        // 123.png.
        assertEquals("123.png", activity.tv_xray.getText().toString());
        assertNotNull(activity.img_view.getDrawable());
        // listFiles gives null when the folder was never created, so a missing save fails here
        // with a NullPointerException rather than an assertion message.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "demonuts").listFiles();
        assertEquals(1, saved.length);
        assertEquals(true, saved[0].getName().endsWith(".jpg"));
        assertEquals(false, activity.base_image.isEmpty());
    }

    @Test
    public void cancelledPickChangesNothing() {
        String before = activity.tv_xray.getText().toString();
        // The same data intent with RESULT_CANCELED checks that the result code alone decides.
        // Label, image and base_image keep their first values, and base_image stays the empty
        // string.
        pickPrescription(activity, Activity.RESULT_CANCELED);
        assertEquals(before, activity.tv_xray.getText().toString());
        assertNull(activity.img_view.getDrawable());
        assertEquals("", activity.base_image);
    }

    @Test
    public void priorityButtonsSetThePriority() {
        // performClick both checks the button and runs its listener; the high, medium, low order
        // shows that the last click wins.
        activity.radioButton_high.performClick();
        assertEquals("High", activity.str_priority);
        activity.radioButton_medium.performClick();
        assertEquals("Medium", activity.str_priority);
        activity.radioButton_low.performClick();
        assertEquals("Low", activity.str_priority);
    }

    void fillContactDetails() {
        activity.edit_first_name.setText("Ann");
        activity.edit_last_name.setText("Lee");
        activity.edit_contact_number.setText("5550100");
        activity.edit_email_id.setText("ann@example.com");
        activity.edit_adress_line1.setText("1 Main St");
        activity.edit_pin.setText("600001");
        activity.edit_land_mark.setText("Park");
        activity.edit_promocode.setText("SAVE5");
    }

    /** Runs the main looper until done holds, for at most ten seconds. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls at most 100 times at 100 ms. Each idle runs the tasks queued on the main looper,
        // such as callbacks that dismiss the progress dialog. On timeout the loop just ends, and
        // the assertions that follow report the failure.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static PharmacyBackend startBackend() throws Exception {
        PharmacyBackend backend = new PharmacyBackend();
        // The trust store file also serves as the server's key store, so a client using the JVM's
        // default SSL context, which reads these properties, can trust the server's certificate.
        // Both properties must be set, or start fails on a null path or password.
        backend.start(443, System.getProperty("javax.net.ssl.trustStore"),
                System.getProperty("javax.net.ssl.trustStorePassword"));
        return backend;
    }

    @Test
    public void submitPostsTheOrderThenItsMedicineRows() throws Exception {
        PharmacyBackend backend = startBackend();
        try {
            fillContactDetails();
            activity.btn_add_medition.performClick();
            Dialog rows = ShadowDialog.getLatestDialog();
            fillTwoRows(rows);
            rows.findViewById(R.id.btn_ok).performClick();
            activity.radioButton_medium.performClick();
            pickPrescription(activity, Activity.RESULT_OK);
            activity.btn_submit.performClick();
            Dialog progress = ShadowDialog.getLatestDialog();
            // Both conditions are needed: rows under order 1 show the second POST arrived, and a
            // hidden progress dialog shows the activity finished handling the replies.
            await(() -> backend.medicines.containsKey("1") && !progress.isShowing());

            // The id is 1 because the backend numbers orders from its map size plus one and is new
            // in each test.
            Map<String, String> order = backend.orders.get("1");
            assertEquals("Ann Lee", order.get("name"));
            assertEquals("5550100", order.get("contactNo"));
            assertEquals("ann@example.com", order.get("emailId"));
            assertEquals("1 Main St", order.get("addressLine1"));
            assertEquals("", order.get("addressLine2"));
            assertEquals("600001", order.get("pincode"));
            assertEquals("Park", order.get("landmark"));
            assertEquals("Medium", order.get("priority"));
            assertEquals(activity.formattedDate, order.get("regdate"));
            // The master form carries orderid 0. The id returned by the backend is expected on
            // every medicine row's oid, which is why the rows are stored under 1.
            assertEquals("0", order.get("orderid"));
            assertEquals(activity.base_image, order.get("prescription"));
            assertEquals("SAVE5", order.get("promocode"));
            List<Map<String, String>> medicines = backend.medicines.get("1");
            // The backend splits the comma-joined columns into one row per position, so the two
            // dialog rows give two entries.
            assertEquals(2, medicines.size());
            assertEquals("Ibuprofen", medicines.get(1).get("mednm"));
            assertEquals("200mg", medicines.get(1).get("strength"));
            assertEquals("5", medicines.get(1).get("qty"));
            assertFalse(progress.isShowing());
        } finally {
            backend.stop();
        }
    }

    @Test
    public void submitWithoutPriorityOrRowsPostsTheOrderAloneAndShowsAServerError() throws Exception {
        PharmacyBackend backend = startBackend();
        try {
            fillContactDetails();
            pickPrescription(activity, Activity.RESULT_OK);
            activity.btn_submit.performClick();
            Dialog progress = ShadowDialog.getLatestDialog();
            await(() -> !progress.isShowing());
            // With no priority pressed the field is expected to be sent empty. With no medicine
            // rows no detail POST is made, so medicines stays empty.
            assertEquals("", backend.orders.get("1").get("priority"));
            assertTrue(backend.medicines.isEmpty());
            assertFalse(progress.isShowing());

            // Without that context the server answers 404 for the path, and the activity is
            // expected to show the Failed! toast.
            backend.server.removeContext("/api/PharmacyMasterData");
            activity.btn_submit.performClick();
            await(() -> "Failed!".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("Failed!", ShadowToast.getTextOfLatestToast());
            assertFalse(progress.isShowing());
        } finally {
            backend.stop();
        }
    }

    @Test
    public void refusedSubmitPostsNothing() {
        fillContactDetails();
        activity.edit_pin.setText("");
        activity.btn_submit.performClick();
        assertEquals("Enter your PIN", activity.edit_pin.getError().toString());

        activity.edit_pin.setText("600001");
        activity.btn_submit.performClick();
        assertEquals("Please select your Prescription", ShadowToast.getTextOfLatestToast());
        assertEquals("Select your Prescription", activity.tv_xray.getText().toString());
        // No dialog exists at all yet, so the refused presses never created a progress dialog.
        assertNull(ShadowDialog.getLatestDialog());

        pickPrescription(activity, Activity.RESULT_OK);
        // A null active network makes getActiveNetworkInfo return null, which
        // NetworkUtil.isConnected reports as not connected.
        shadowOf((ConnectivityManager) activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        activity.btn_submit.performClick();
        assertEquals("Please Check Internet", ShadowToast.getTextOfLatestToast());
        // The latest dialog is still the picker's chooser, so this checks that no ProgressDialog
        // replaced it.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }
}
