/*
 * Registration form. onClick sends the birth-date field to a date picker and the register button
 * to validation and then a register request. checkData stops at the first invalid field and shows
 * one toast. The reply comes back through onCompleted, which toasts the server's status text and
 * closes the screen only when the status code is 0.
 */
package com.fenralia.nets.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenralia.nets.R;
import com.fenralia.nets.extra.Const;
import com.fenralia.nets.extra.Utils;
import com.fenralia.nets.request.ServiceAction;
import com.fenralia.nets.request.ServiceListener;
import com.fenralia.nets.request.ServiceRegisterUser;
import com.fenralia.nets.request.ServiceResponse;
import com.fenralia.nets.response.ResponseBasic;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class ActivityRegister extends Activity implements ServiceListener {

    /**
     * Holds this activity so that the anonymous date listener and the service call have a context.
     */
    private Context ct;
    private EditText etFirstName, etLastName, etEmail, etPassword, etConfirmPassword, etMobile;
    private TextView tvBirth, btnRegisterNow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_register);

        ct = this;
        initViews();
    }

    private void initViews() {
        etFirstName = (EditText) findViewById(R.id.et_first_name);
        etLastName = (EditText) findViewById(R.id.et_last_name);
        etEmail = (EditText) findViewById(R.id.et_email);
        etPassword = (EditText) findViewById(R.id.et_password);
        etConfirmPassword = (EditText) findViewById(R.id.et_confirm_password);
        etMobile = (EditText) findViewById(R.id.et_mobile_number);
        tvBirth = (TextView) findViewById(R.id.tv_date_of_birth);
    }

    /**
     * The checks run in a fixed order and return at the first failure, so only one message is
     * shown: name, then birth date, then email, then password length, then match. The mobile
     * number is not checked.
     */
    private boolean checkData() {
        String firstName = etFirstName.getText().toString();
        String lastName = etLastName.getText().toString();
        // The birth date counts as given only once onDateSet has put text into tvBirth.
        String birth = tvBirth.getText().toString();
        String email = etEmail.getText().toString();
        String password = etPassword.getText().toString();
        String confirmedPassword = etConfirmPassword.getText().toString();

        if (!Utils.isStringValid(firstName) || !Utils.isStringValid(lastName)) {
            Toast.makeText(this, "Please fill in your name", Toast.LENGTH_SHORT).show();
            return false;
        } else if (!Utils.isStringValid(birth)) {
            Toast.makeText(this, "Please select your date of birth", Toast.LENGTH_SHORT).show();
            return false;
        } else if (!Utils.isStringValid(email) || !Utils.isValidEmail(email)) {
            Toast.makeText(this, "Please provide a valid email address", Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(password) || TextUtils.isEmpty(confirmedPassword) || password.length() < 8 || confirmedPassword.length() < 8) {
            Toast.makeText(this, "Please provide valid password", Toast.LENGTH_SHORT).show();
            return false;
        } else if (!confirmedPassword.equals(password)) {
            Toast.makeText(this, "Passwords are not matched", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_date_of_birth:
                displayDateSelector();
                break;
            case R.id.btn_register:
                registerUser();
                break;
        }
    }

    private void displayDateSelector() {
        // This holds the current time and is the upper bound for an accepted date.
        final GregorianCalendar calendar = (GregorianCalendar) GregorianCalendar.getInstance();
        DatePickerDialog datePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, as in Calendar, so March arrives as 2. The
                // GregorianCalendar constructor takes it the same way.
                Log.d("2359", "You selected year:" + year + " month:" + monthOfYear + " day:" + dayOfMonth);
                GregorianCalendar c = new GregorianCalendar(year, monthOfYear, dayOfMonth);
                // The chosen day is built at midnight. Tomorrow is later than now, so it is
                // rejected and the picker reopens. Today at midnight is earlier than now, so it is
                // accepted.
                if (c.getTimeInMillis() > calendar.getTimeInMillis()) {
                    Toast.makeText(ct, "Please select a valid date", Toast.LENGTH_SHORT).show();
                    displayDateSelector();
                } else {
                    // The tag keeps the millis, but registerUser sends the formatted text, not the
                    // tag.
                    tvBirth.setTag(c.getTimeInMillis());
                    tvBirth.setText(Utils.milliSecsToDate(c.getTimeInMillis(), Const.DATE_FORMAT_SHORT));
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePicker.setTitle("Select date of birth");
        datePicker.show();
    }

    private void registerUser() {
        if (checkData()) {
            // First and last name are joined with a space, and trim drops any spaces at the ends
            // of the result.
            String name = etFirstName.getText().toString() + " " + etLastName.getText();
            // Gender is always sent as "Male", and two empty strings go in the positions shown.
            new ServiceRegisterUser(ct, this, etEmail.getText().toString(), etPassword.getText().toString(),
                    name.trim(), tvBirth.getText().toString(),
                    "Male", "", etMobile.getText().toString(), "", true).run();
        }
    }

    @Override
    public void onCompleted(ServiceResponse result) {
        if (!isFinishing()) {
            if (result == null) {
                Toast.makeText(this, "Can't get data", Toast.LENGTH_SHORT).show();
            } else {
                if (result.getAction() == ServiceAction.ActionRegisterUser) {
                    // The 200 check is on the call result. Inside it, only body status code 0
                    // closes the form, and any other status leaves it open with the server's
                    // message shown.
                    if (result.getResultCode() == 200) {
                        ResponseBasic data = (ResponseBasic) result.getData();
                        Toast.makeText(this, data.getStatus(), Toast.LENGTH_LONG).show();
                        if (data.getStatus_code() == 0) {
                            finish();
                        }
                    } else {
                        Utils.handleError(this, result, false);
                    }
                }
            }
        }
    }

    @Override
    public ServiceListener getServiceListener() {
        return this;
    }
}
