/*
 * Collects a pharmacy order on one screen and sends it to a web service in two steps. The screen
 * takes contact and address details, a priority, a promo code, up to ten medicines entered in a
 * dialog, and a prescription image picked from the gallery. Submit runs put_validation, which
 * checks the required fields and that onActivityResult has filled base_image, then calls
 * submit_details to post the order form. If that response yields an order id and at least one
 * medicine was confirmed, submit_medicine_details posts the comma-joined medicine lists with one
 * copy of the id per row. The network callbacks arrive on OkHttp threads and hand UI work to
 * mHandler on the main looper; the medicine strings, base_image and formattedDate must already be
 * set when submit is pressed.
 */
package com.renrevio.olinepharmacy;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Every piece of order state lives in fields of this activity, so it lasts until the activity is
 * recreated; any value left in a field is sent again by the next submit.
 */
public class MainActivity extends AppCompatActivity {

    Button btn_add_medition, btn_xray, btn_submit;
    ImageView img_view;
    EditText edit_first_name, edit_last_name, edit_contact_number, edit_email_id, edit_adress_line1, edit_address_line2, edit_address_line3,
            edit_pin, edit_land_mark, edit_promocode;
    RadioButton radioButton_high, radioButton_medium, radioButton_low;
    /**
     * Request code passed to startActivityForResult in choosePhotoFromGallary and matched in
     * onActivityResult; no other request code is handled.
     */
    private int GALLERY = 1;
    /**
     * Appended to the external storage root in saveImage to build the folder where picked images
     * are copied.
     */
    private static final String IMAGE_DIRECTORY = "/demonuts";
    /**
     * Number of extra medicine rows revealed in the open dialog; add_medicine resets it for each
     * fresh dialog.
     */
    int count = 0;
    /**
     * Holds the Base64 text of the picked image, re-encoded as JPEG at quality 10; while it is
     * empty, put_validation refuses to submit and asks for a prescription.
     */
    String base_image = "";
    NetworkUtil connectionDetector;    //connection detector

    /**
     * Bound afresh to the views of each new medicine dialog in add_medicine; get_medicine_details
     * reads whichever dialog was opened last.
     */
    EditText edit_name, edit_name_second, edit_name_three, edit_name_four, edit_name_five, edit_name_six, edit_name_seven, edit_name_eight, edit_name_nine,
            edit_name_ten, edit_strength, edit_strength_second, edit_strength_three, edit_strength_four, edit_strength_five, edit_strength_six,
            edit_strength_seven, edit_strength_eight, edit_strength_nine, edit_strength_ten, edit_quantity, edit_quantity_second, edit_quantity_three,
            edit_quantity_four, edit_quantity_five, edit_quantity_six, edit_quantity_seven, edit_quantity_eight, edit_quantity_nine, edit_quantity_ten;

    /**
     * Parallel lists rebuilt by get_medicine_details; the size of arr_name also decides how many
     * copies of the order id submit_details builds and whether the second request is sent at all.
     */
    ArrayList<String> arr_name = new ArrayList<>();
    ArrayList<String> arr_strength = new ArrayList<>();
    ArrayList<String> arr_quanty = new ArrayList<>();

    /**
     * Rows two to ten are revealed one per add-row click, in the order the count checks list them.
     */
    LinearLayout lin_edit_second, lin_edit_three, lin_edit_four, lin_edit_five, lin_edit_six, lin_edit_seven, lin_edit_eight, lin_edit_nine,
            lin_edit_ten, lin_edit_first;

    TextView tv_xray, tv_heart_link;
    /**
     * Bound to the main looper so OkHttp callbacks can move dialog and toast work onto the UI
     * thread.
     */
    private Handler mHandler;
    private ProgressDialog progressDialog;
    /**
     * Order id taken from the first response and repeated into orderid_val, one copy per medicine
     * row.
     */
    String order_id = "";
    /**
     * name_val, strength_val and quanty_val are comma-joined strings with the same number of
     * entries, so the n-th entry of each describes the same medicine; orderid_val carries that
     * many copies of order_id.
     */
    String name_val = "";
    String orderid_val = "";
    String strength_val = "";
    String quanty_val = "";

    /**
     * str_priority starts empty and is sent as an empty form value if no priority button is ever
     * checked; the other strings are filled on each submit by put_validation.
     */
    String str_priority = "", str_promocode, str_firstname, str_secondname, str_contactnumber, str_email, str_adress_one,
            str_address_two, str_address_three, str_pin, str_land_mark;
    /**
     * Set once from onCreate, so regdate holds the date the activity was created, not the date of
     * the submit.
     */
    String formattedDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // get_init must run before put_click_function, because the listeners are attached to the
        // views looked up there; get_currentdate fills formattedDate, which submit_details reads.
        get_init();   //get initial values
        get_currentdate();  //get current date
        put_click_function();   //put click function
    }

    //get intial values
    public void get_init() {
        // These lookups resolve against activity_main, so they only work after setContentView has
        // run.
        btn_add_medition = (Button) findViewById(R.id.btn_add_medition);
        btn_xray = (Button) findViewById(R.id.btn_xray);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        edit_first_name = (EditText) findViewById(R.id.edit_first_name);
        edit_last_name = (EditText) findViewById(R.id.edit_last_name);
        edit_contact_number = (EditText) findViewById(R.id.edit_contact_number);
        edit_email_id = (EditText) findViewById(R.id.edit_email_id);
        edit_adress_line1 = (EditText) findViewById(R.id.edit_adress_line1);
        edit_address_line2 = (EditText) findViewById(R.id.edit_address_line2);
        edit_address_line3 = (EditText) findViewById(R.id.edit_address_line3);
        edit_pin = (EditText) findViewById(R.id.edit_pin);
        edit_land_mark = (EditText) findViewById(R.id.edit_land_mark);
        edit_promocode = (EditText) findViewById(R.id.edit_promocode);
        radioButton_high = (RadioButton) findViewById(R.id.radioButton_high);
        radioButton_medium = (RadioButton) findViewById(R.id.radioButton_medium);
        radioButton_low = (RadioButton) findViewById(R.id.radioButton_low);
        img_view = (ImageView) findViewById(R.id.img_view);    //img view
        tv_xray = (TextView) findViewById(R.id.tv_xray);    //text view
        tv_heart_link = (TextView) findViewById(R.id.tv_heart_link);
        // One progress dialog is shared by both requests; it stays up from submit_details until
        // one of their success, failure or catch paths dismisses it.
        progressDialog = new ProgressDialog(this);
        mHandler = new Handler(Looper.getMainLooper());
        connectionDetector = new NetworkUtil();  //connection detector

    }

    //put click function
    public void put_click_function() {
        // Opens the fixed web address in whatever app handles ACTION_VIEW for it, usually a
        // browser.
        tv_heart_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://pharmacy.example"));
                startActivity(i);
            }
        });
        btn_add_medition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                add_medicine();  //function for add medition
            }
        });
        btn_xray.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPictureDialog();
            }
        });
        // Each priority listener acts only when its button becomes checked, never when it is
        // unchecked, so str_priority keeps the label of the button checked most recently.
        radioButton_high.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    str_priority = "High";
                }
            }
        });
        radioButton_medium.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    str_priority = "Medium";
                }
            }
        });
        radioButton_low.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    str_priority = "Low";
                }
            }
        });
        //submit button click function
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                put_validation(); //function for put validation
            }
        });
    }

    //put validation
    public void put_validation() {
        // The values are trimmed, so a field holding only spaces counts as empty in the checks
        // below; matches("") is a whole-string regex, true only for the empty string.
        str_firstname = edit_first_name.getText().toString().trim();
        str_secondname = edit_last_name.getText().toString().trim();
        str_contactnumber = edit_contact_number.getText().toString().trim();
        str_email = edit_email_id.getText().toString().trim();
        str_adress_one = edit_adress_line1.getText().toString().trim();
        str_address_two = edit_address_line2.getText().toString().trim();
        str_address_three = edit_address_line3.getText().toString().trim();
        str_pin = edit_pin.getText().toString().trim();
        str_land_mark = edit_land_mark.getText().toString().trim();
        str_promocode = edit_promocode.getText().toString().trim();
        //put validation
        if (str_firstname.matches("")) {
            // The chain stops at the first empty field, so only one error shows per press; address
            // lines two and three and the promo code are never checked and may go out empty.
            edit_first_name.setError("Enter your first name");
        } else if (str_secondname.matches("")) {
            edit_last_name.setError("Enter your second name");
        } else if (str_contactnumber.matches("")) {
            edit_contact_number.setError("Enter your contact number");
        } else if (str_email.matches("")) {
            edit_email_id.setError("Enter your email");
        } else if (str_adress_one.matches("")) {
            edit_adress_line1.setError("Enter your address");
        } else if (str_pin.matches("")) {
            edit_pin.setError("Enter your PIN");
        } else if (str_land_mark.matches("")) {
            edit_land_mark.setError("Enter your Land mark");
        } else if (base_image.matches("")) {
            // The prescription is checked only after every text field has passed; the label turns
            // red to point at the picker.
            Toast.makeText(MainActivity.this, "Please select your Prescription", Toast.LENGTH_SHORT).show();
            tv_xray.setText("Select your Prescription");
            tv_xray.setTextColor(Color.RED);
        } else {
            // The connection check is made only once validation passes; with no connection,
            // nothing is sent and no field state changes.
            if (NetworkUtil.isConnected(getApplicationContext())) {
                // First and last name go to the server as one field, joined by a single space.
                // str_priority stays "" until one of the priority buttons is checked.
                submit_details(str_firstname + " " + str_secondname, str_contactnumber, str_email, str_adress_one, str_address_two, str_address_three, str_pin,
                        str_land_mark, str_priority, str_promocode);
            } else {
                Toast.makeText(getApplicationContext(), "Please Check Internet", Toast.LENGTH_LONG).show();  //display the toast
            }
        }
    }

    //submit details to API
    public void submit_details(String name, String contactNo, String emailId, String addressLine1, String addressLine2, String addressLine3,
                               String pincode, String landmark, String priority, String promocode) {
        // The dialog shown here is meant to stay up across both requests; each exit path of the
        // callbacks below dismisses it.
        progressDialog.setMessage("Progress...");
        progressDialog.show();
        // A new client is built for every submit, and the call is queued with enqueue, so this
        // method returns before any response arrives.
        OkHttpClient client = new OkHttpClient();
        // Fields are form-encoded, so the Base64 prescription, including its line breaks, is
        // percent-encoded by FormBody; orderid is always sent as "0" and regdate as the MM/dd/yyyy
        // text from get_currentdate.
        RequestBody formBody = new FormBody.Builder()
                .add("name", name).add("contactNo", contactNo).add("emailId", emailId).add("addressLine1", addressLine1)
                .add("addressLine2", addressLine2).add("addressLine3", addressLine3).add("pincode", pincode)
                .add("landmark", landmark).add("priority", priority).add("regdate", formattedDate).add("orderid", "0")
                .add("prescription", base_image).add("promocode", promocode)
                .build();
        // Posts the customer part of the order; the medicine rows go in a second request only
        // after this one returns an order id.
        Request request = new Request.Builder().url("https://pharmacy.example/api/PharmacyMasterData").post(formBody).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure the dialog is dismissed with no message to the user; the
                // medicine request is never made.
                e.printStackTrace();
                progressDialog.dismiss();
            }

            @Override
            public void onResponse(Call call, final Response response) {
                try {
                    // The callback runs on an OkHttp worker thread, which reads the body; posting
                    // to the main looper lets the progress dialog, toasts and the follow-up request
                    // start from the UI thread.
                    final String myResponse = response.body().string();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                progressDialog.setMessage("Progress...");
                                if (myResponse != null) {
                                    // A body that is not a JSON object makes the constructor
                                    // throw, which lands in the catch below and shows "Failed!".
                                    JSONObject jsonObject = new JSONObject(myResponse);
                                    // Both "orderid" and "Message" must be present, since
                                    // getString throws JSONException for a missing key; the catch
                                    // then dismisses the dialog and shows "Failed!" instead of
                                    // sending the medicine request.
                                    order_id = jsonObject.getString("orderid");
                                    jsonObject.getString("Message");
                                    // one order id per medicine row
                                    orderid_val = "";
                                    // For three medicine rows and an order_id of "57", the loop
                                    // gives "57,57,57," and the trim below gives "57,57,57"; with
                                    // no rows the string stays empty and is not trimmed.
                                    for (int i = 0; i < arr_name.size(); i++) {
                                        orderid_val = orderid_val + order_id + ",";
                                    }
                                    if (orderid_val.length() > 0) {
                                        orderid_val = orderid_val.substring(0, orderid_val.length() - 1);
                                    }
                                    // The second request goes out only when the last confirmed
                                    // medicine dialog had at least one named row; otherwise the
                                    // dialog is dismissed and nothing else happens.
                                    if (arr_name.size()>0) {
                                        if (NetworkUtil.isConnected(getApplicationContext())) {
                                            // The three value strings come from the last OK press
                                            // in the medicine dialog, not from the current dialog
                                            // contents.
                                            submit_medicine_details(orderid_val, name_val, strength_val, quanty_val);
                                        } else {
                                            Toast.makeText(getApplicationContext(), "Please Check Internet", Toast.LENGTH_LONG).show();  //display the toast
                                            progressDialog.dismiss();
                                        }
                                    } else {
                                        progressDialog.dismiss();
                                    }
                                }
                            } catch (Exception e) {
                                // Any failure while parsing or sending from the UI thread ends the
                                // flow here with "Failed!".
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(), "Failed!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } catch (Exception e) {
                    // Reached when reading the response body fails; the dialog is dismissed and no
                    // message is shown.
                    progressDialog.dismiss();
                }
            }
        });
    }

    //get current date
    public void get_currentdate() {
        // Create a Date object to represent "now"
        Date now = Calendar.getInstance().getTime();
        // Print that time
        System.out.println("Current time => " + now);
        // Now format the date
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        // The pattern gives two-digit month and day and a four-digit year separated by slashes,
        // formatted in the default locale.
        formattedDate = sdf.format(now);
    }

    //add medition
    public void add_medicine() {
        // A new dialog and new views are made on every press, and count is reset, so the row
        // reveals always start from the second row.
        final Dialog dialog = new Dialog(this);
        count = 0;
        dialog.setContentView(R.layout.add_medicine_details);
        // The dialog is stretched to fill the window so that all ten rows fit once they are
        // revealed.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Button btn_ok, btn_addrow;
        btn_ok = (Button) dialog.findViewById(R.id.btn_ok);
        btn_addrow = (Button) dialog.findViewById(R.id.btn_addrow);
        // These assignments overwrite the activity fields, so get_medicine_details reads this
        // dialog's views from now on.
        edit_name = (EditText) dialog.findViewById(R.id.edit_name);
        edit_strength = (EditText) dialog.findViewById(R.id.edit_strength);
        edit_quantity = (EditText) dialog.findViewById(R.id.edit_quantity);
        edit_name_second = (EditText) dialog.findViewById(R.id.edit_name_second);
        edit_strength_second = (EditText) dialog.findViewById(R.id.edit_strength_second);
        edit_quantity_second = (EditText) dialog.findViewById(R.id.edit_quantity_second);
        edit_name_three = (EditText) dialog.findViewById(R.id.edit_name_three);
        edit_strength_three = (EditText) dialog.findViewById(R.id.edit_strength_three);
        edit_quantity_three = (EditText) dialog.findViewById(R.id.edit_quantity_three);
        edit_name_four = (EditText) dialog.findViewById(R.id.edit_name_four);
        edit_strength_four = (EditText) dialog.findViewById(R.id.edit_strength_four);
        edit_quantity_four = (EditText) dialog.findViewById(R.id.edit_quantity_four);
        edit_name_five = (EditText) dialog.findViewById(R.id.edit_name_five);
        edit_strength_five = (EditText) dialog.findViewById(R.id.edit_strength_five);
        edit_quantity_five = (EditText) dialog.findViewById(R.id.edit_quantity_five);
        edit_name_six = (EditText) dialog.findViewById(R.id.edit_name_six);
        edit_strength_six = (EditText) dialog.findViewById(R.id.edit_strength_six);
        edit_quantity_six = (EditText) dialog.findViewById(R.id.edit_quantity_six);
        edit_name_seven = (EditText) dialog.findViewById(R.id.edit_name_seven);
        edit_strength_seven = (EditText) dialog.findViewById(R.id.edit_strength_seven);
        edit_quantity_seven = (EditText) dialog.findViewById(R.id.edit_quantity_seven);
        edit_name_eight = (EditText) dialog.findViewById(R.id.edit_name_eight);
        edit_strength_eight = (EditText) dialog.findViewById(R.id.edit_strength_eight);
        edit_quantity_eight = (EditText) dialog.findViewById(R.id.edit_quantity_eight);
        edit_name_nine = (EditText) dialog.findViewById(R.id.edit_name_nine);
        edit_strength_nine = (EditText) dialog.findViewById(R.id.edit_strength_nine);
        edit_quantity_nine = (EditText) dialog.findViewById(R.id.edit_quantity_nine);
        edit_name_ten = (EditText) dialog.findViewById(R.id.edit_name_ten);
        edit_strength_ten = (EditText) dialog.findViewById(R.id.edit_strength_ten);
        edit_quantity_ten = (EditText) dialog.findViewById(R.id.edit_quantity_ten);

        lin_edit_first = (LinearLayout) dialog.findViewById(R.id.lin_edit_first);
        lin_edit_second = (LinearLayout) dialog.findViewById(R.id.lin_edit_second);
        lin_edit_three = (LinearLayout) dialog.findViewById(R.id.lin_edit_three);
        lin_edit_four = (LinearLayout) dialog.findViewById(R.id.lin_edit_four);
        lin_edit_five = (LinearLayout) dialog.findViewById(R.id.lin_edit_five);
        lin_edit_six = (LinearLayout) dialog.findViewById(R.id.lin_edit_six);
        lin_edit_seven = (LinearLayout) dialog.findViewById(R.id.lin_edit_seven);
        lin_edit_eight = (LinearLayout) dialog.findViewById(R.id.lin_edit_eight);
        lin_edit_nine = (LinearLayout) dialog.findViewById(R.id.lin_edit_nine);
        lin_edit_ten = (LinearLayout) dialog.findViewById(R.id.lin_edit_ten);
        // The rows are read before the dialog closes; get_medicine_details rebuilds the lists from
        // scratch, so confirming a second dialog replaces the earlier medicines instead of adding
        // to them.
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                get_medicine_details();
                dialog.dismiss();
            }
        });
        // Attaching the add-row listener after show still works, because no click can be delivered
        // before this method returns to the main loop.
        dialog.show();

        //add rowbutton click function
        btn_addrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click reveals the next row: the third click sets count to 3 and shows
                // lin_edit_four; from the tenth click on, count keeps rising but no branch
                // matches, so nothing changes.
                count++;
                if (count == 1) {
                    lin_edit_second.setVisibility(View.VISIBLE);
                } else if (count == 2) {
                    lin_edit_three.setVisibility(View.VISIBLE);
                } else if (count == 3) {
                    lin_edit_four.setVisibility(View.VISIBLE);
                } else if (count == 4) {
                    lin_edit_five.setVisibility(View.VISIBLE);
                } else if (count == 5) {
                    lin_edit_six.setVisibility(View.VISIBLE);
                } else if (count == 6) {
                    lin_edit_seven.setVisibility(View.VISIBLE);
                } else if (count == 7) {
                    lin_edit_eight.setVisibility(View.VISIBLE);
                } else if (count == 8) {
                    lin_edit_nine.setVisibility(View.VISIBLE);
                } else if (count == 9) {
                    lin_edit_ten.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    //get medication details
    public void get_medicine_details() {
        // Fresh lists and empty strings on each call mean that confirming a dialog with no names
        // clears the earlier medicines, after which submit_details skips the second request.
        arr_name = new ArrayList<>();
        arr_strength = new ArrayList<>();
        arr_quanty = new ArrayList<>();
        name_val = "";
        strength_val = "";
        quanty_val = "";
        // All ten rows are read whether or not they were revealed, so text in a row that is still
        // hidden is picked up too.
        String string_name = edit_name.getText().toString().trim();
        String string_strength = edit_strength.getText().toString().trim();
        String string_quantity = edit_quantity.getText().toString().trim();

        String string_name_second = edit_name_second.getText().toString().trim();
        String string_strength_second = edit_strength_second.getText().toString().trim();
        String string_quantity_second = edit_quantity_second.getText().toString().trim();

        String string_name_three = edit_name_three.getText().toString().trim();
        String string_strength_three = edit_strength_three.getText().toString().trim();
        String string_quantity_three = edit_quantity_three.getText().toString().trim();

        String string_name_four = edit_name_four.getText().toString().trim();
        String string_strength_four = edit_strength_four.getText().toString().trim();
        String string_quantity_four = edit_quantity_four.getText().toString().trim();

        String string_name_five = edit_name_five.getText().toString().trim();
        String string_strength_five = edit_strength_five.getText().toString().trim();
        String string_quantity_five = edit_quantity_five.getText().toString().trim();

        String string_name_six = edit_name_six.getText().toString().trim();
        String string_strength_six = edit_strength_six.getText().toString().trim();
        String string_quantity_six = edit_quantity_six.getText().toString().trim();

        String string_name_seven = edit_name_seven.getText().toString().trim();
        String string_strength_seven = edit_strength_seven.getText().toString().trim();
        String string_quantity_seven = edit_quantity_seven.getText().toString().trim();

        String string_name_eight = edit_name_eight.getText().toString().trim();
        String string_strength_eight = edit_strength_eight.getText().toString().trim();
        String string_quantity_eight = edit_quantity_eight.getText().toString().trim();

        String string_name_nine = edit_name_nine.getText().toString().trim();
        String string_strength_nine = edit_strength_nine.getText().toString().trim();
        String string_quantity_nine = edit_quantity_nine.getText().toString().trim();

        String string_name_ten = edit_name_ten.getText().toString().trim();
        String string_strength_ten = edit_strength_ten.getText().toString().trim();
        String string_quantity_ten = edit_quantity_ten.getText().toString().trim();

        // A row counts when its name is filled; its strength and quantity are added with it, even
        // when blank, so position i of the three lists names the same row.
        if (!string_name.matches("")) {
            arr_name.add(string_name);
        }
        if (!string_name_second.matches("")) {
            arr_name.add(string_name_second);
        }
        if (!string_name_three.matches("")) {
            arr_name.add(string_name_three);
        }
        if (!string_name_four.matches("")) {
            arr_name.add(string_name_four);
        }
        if (!string_name_five.matches("")) {
            arr_name.add(string_name_five);
        }
        if (!string_name_six.matches("")) {
            arr_name.add(string_name_six);
        }
        if (!string_name_seven.matches("")) {
            arr_name.add(string_name_seven);
        }
        if (!string_name_eight.matches("")) {
            arr_name.add(string_name_eight);
        }
        if (!string_name_nine.matches("")) {
            arr_name.add(string_name_nine);
        }
        if (!string_name_ten.matches("")) {
            arr_name.add(string_name_ten);
        }

        if (!string_name.matches("")) {
            arr_strength.add(string_strength);
        }
        if (!string_name_second.matches("")) {
            arr_strength.add(string_strength_second);
        }
        if (!string_name_three.matches("")) {
            arr_strength.add(string_strength_three);
        }
        if (!string_name_four.matches("")) {
            arr_strength.add(string_strength_four);
        }
        if (!string_name_five.matches("")) {
            arr_strength.add(string_strength_five);
        }
        if (!string_name_six.matches("")) {
            arr_strength.add(string_strength_six);
        }
        if (!string_name_seven.matches("")) {
            arr_strength.add(string_strength_seven);
        }
        if (!string_name_eight.matches("")) {
            arr_strength.add(string_strength_eight);
        }
        if (!string_name_nine.matches("")) {
            arr_strength.add(string_strength_nine);
        }
        if (!string_name_ten.matches("")) {
            arr_strength.add(string_strength_ten);
        }

        if (!string_name.matches("")) {
            arr_quanty.add(string_quantity);
        }
        if (!string_name_second.matches("")) {
            arr_quanty.add(string_quantity_second);
        }
        if (!string_name_three.matches("")) {
            arr_quanty.add(string_quantity_three);
        }
        if (!string_name_four.matches("")) {
            arr_quanty.add(string_quantity_four);
        }
        if (!string_name_five.matches("")) {
            arr_quanty.add(string_quantity_five);
        }
        if (!string_name_six.matches("")) {
            arr_quanty.add(string_quantity_six);
        }
        if (!string_name_seven.matches("")) {
            arr_quanty.add(string_quantity_seven);
        }
        if (!string_name_eight.matches("")) {
            arr_quanty.add(string_quantity_eight);
        }
        if (!string_name_nine.matches("")) {
            arr_quanty.add(string_quantity_nine);
        }
        if (!string_name_ten.matches("")) {
            arr_quanty.add(string_quantity_ten);
        }
        // Example: names "A" and "B" with strengths "" and "5mg" give name_val "A,B" and
        // strength_val ",5mg", so the blank strength keeps its place next to its row.
        if (arr_name.size() > 0) {
            for (int i = 0; i < arr_name.size(); i++) {
                name_val = name_val + arr_name.get(i) + ",";
            }
            // The size check guards this substring, so it only runs on a non-empty string and
            // always removes just the one trailing comma.
            name_val = name_val.substring(0, name_val.length() - 1);
        }
        if (arr_strength.size() > 0) {
            for (int i = 0; i < arr_strength.size(); i++) {
                strength_val = strength_val + arr_strength.get(i) + ",";
            }
            strength_val = strength_val.substring(0, strength_val.length() - 1);
        }
        if (arr_quanty.size() > 0) {
            for (int i = 0; i < arr_quanty.size(); i++) {
                quanty_val = quanty_val + arr_quanty.get(i) + ",";
            }
            quanty_val = quanty_val.substring(0, quanty_val.length() - 1);
        }
    }

    //submit medicine details
    public void submit_medicine_details(String oid, String mednm, String strength, String qty) {
        // Called only from the UI-thread runnable in submit_details, after the order id is known;
        // like the first request, it is queued and returns at once.
        OkHttpClient client = new OkHttpClient();
        // All four values are comma lists with one entry per medicine row, so the server can pair
        // them by position.
        RequestBody formBody = new FormBody.Builder()
                .add("oid", oid).add("mednm", mednm).add("strength", strength).add("qty", qty)
                .build();
        Request request = new Request.Builder().url("https://pharmacy.example/api/PharmacymedicineDtl").post(formBody).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure the shared dialog is dismissed with no message, although the customer
                // part of the order was already accepted.
                e.printStackTrace();
                progressDialog.dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The dialog is dismissed once the body has been read; the response content is
                    // only printed. The message is set through the main looper, as views may only
                    // be touched from the UI thread.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.setMessage("Submitted successfully");
                        }
                    });
                    String myResponse = response.body().string();
                    System.out.println("myResponse" + myResponse);
                    progressDialog.dismiss();
                } catch (Exception e) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    //show dialog box
    private void showPictureDialog() {
        // The list has a single entry, so the only choice leads to the gallery picker.
        AlertDialog.Builder pictureDialog = new AlertDialog.Builder(this);
        pictureDialog.setTitle("Select Action");
        String[] pictureDialogItems = {
                "Select photo from gallery"};
        pictureDialog.setItems(pictureDialogItems,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 is the gallery item; any other index would do nothing.
                        switch (which) {
                            case 0:
                                choosePhotoFromGallary();
                                break;
                        }
                    }
                });
        pictureDialog.show();
    }

    //function for choose photo from gallary
    public void choosePhotoFromGallary() {
        // Asks an image picker for a photo from shared external images; the choice comes back in
        // onActivityResult under the GALLERY code.
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, GALLERY);
    }

    //on activity result
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns here without touching base_image, so any earlier selection
        // stays in place.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        // Only the gallery request is handled; other results and a null intent are ignored.
        if (requestCode == GALLERY) {
            if (data != null) {
                final Uri contentURI = data.getData();
                // The URI text is wrapped in a File only to take its last path segment as a
                // display name; a URI ending in "/media/42" gives "42", shown as "42.png".
                File myFile = new File("" + contentURI);
                final String fileName = myFile.getName();
                try {
                    // The whole image is decoded at full resolution before it is both saved and
                    // encoded.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), contentURI);
                    // The saved copy only decides whether "Image Saved!" appears; when saving
                    // fails, the image is still encoded and used.
                    if (!saveImage(bitmap).matches("")) {
                        Toast.makeText(getApplicationContext(), "Image Saved!", Toast.LENGTH_SHORT).show();
                    }
                    // Encoding happens separately from saving: the copy on disk is stored at
                    // quality 100, while the text sent to the server uses quality 10.
                    String b_string = encodeImage(bitmap);
                    img_view.setImageBitmap(bitmap);
                    tv_xray.setText(fileName + ".png");
                    // base_image is set last, so if getBitmap throws, the earlier selection and
                    // label stay as they were.
                    base_image = b_string;
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Failed!", Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    //save image
    public String saveImage(Bitmap myBitmap) {
        // The bitmap is compressed into memory at full JPEG quality before any file is opened.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // The result of mkdirs is not checked; if the folder can't be made, creating or opening
        // the file throws IOException and the method returns "".
        File imageDirectory = new File(
                Environment.getExternalStorageDirectory() + IMAGE_DIRECTORY);

        if (!imageDirectory.exists()) {
            imageDirectory.mkdirs();
        }

        try {
            // The file name is the current time in milliseconds plus ".jpg", so each save normally
            // writes a new file rather than overwriting an older one.
            File f = new File(imageDirectory, Calendar.getInstance()
                    .getTimeInMillis() + ".jpg");
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            try {
                // The finally block closes the stream even when the write throws; the IOException
                // still reaches the outer catch.
                fo.write(bytes.toByteArray());
            } finally {
                fo.close();
            }
            // Scanning registers the new file with the media store so gallery apps can list it; no
            // completion callback is used.
            MediaScannerConnection.scanFile(getApplicationContext(),
                    new String[]{f.getPath()},
                    new String[]{"image/jpeg"}, null);
            Log.d("TAG", "File Saved::--->" + f.getAbsolutePath());

            // A successful save returns a non-empty absolute path, which is how onActivityResult
            // tells success from failure.
            return f.getAbsolutePath();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        // Returns "" when creating or writing the file fails; the caller then shows no "Image
        // Saved!".
        return "";
    }

    /**
     * Quality 10 keeps the form field small; Base64.DEFAULT wraps the output with line breaks,
     * which go to the server as part of the prescription value.
     */
    private String encodeImage(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 10, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }


}
