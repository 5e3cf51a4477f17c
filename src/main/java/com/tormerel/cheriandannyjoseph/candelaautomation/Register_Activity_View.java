/*
 * Registers a new account. The sign-up click validates the email, mobile number, password and
 * name, and shows an error on each bad field. When all fields pass, Register posts them as a form
 * and reads "Status" from the JSON reply. On "OK" it stores the username under "Username" in the
 * MyPref preferences and opens ActivityMain. Any other result shows an error alert.
 */
package com.tormerel.cheriandannyjoseph.candelaautomation;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class Register_Activity_View extends AppCompatActivity {
    private Button buttonname;
    SharedPreferences pref;
    ProgressDialog mProgressDialog;
    /**
     * Set in doInBackground only when the status is OK, and read in onPostExecute, which runs
     * after doInBackground has returned.
     */
    String Username_pref;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_activity_view);
        pref = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE); // 0 - for private mode
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Please Wait...!");
        // The dialog cannot be dismissed, so the user cannot act again until the request finishes.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setIndeterminate(false);
        buttonname = (Button) findViewById(R.id.btn_signup);
        buttonname.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // All four checks always run, so every invalid field shows its error at once
                // instead of stopping at the first.
                boolean valid = true;
                EditText Password = (EditText) findViewById(R.id.txt_password);
                // UserName and EmailID both read txt_email, so the username sent to the server is
                // the email text.
                EditText UserName = (EditText) findViewById(R.id.txt_email);
                EditText EmailID = (EditText) findViewById(R.id.txt_email);
                EditText MobileNumber = (EditText) findViewById(R.id.txt_mobile);
                EditText Name = (EditText) findViewById(R.id.txt_name);
                // The text must match Android's EMAIL_ADDRESS pattern.
                if (EmailID.getText().toString().isEmpty() || !(Patterns.EMAIL_ADDRESS.matcher(EmailID.getText().toString()).matches())) {
                    EmailID.setError("enter a valid email address");
                    valid = false;
                } else {
                    EmailID.setError(null);
                }
                // Only length is checked: 9 characters fail, while 10 or more pass.
                if (MobileNumber.getText().toString().isEmpty() || (MobileNumber.getText().toString().length() < 10)) {
                    MobileNumber.setError("enter a valid Mobile Number");
                    valid = false;
                } else {
                    MobileNumber.setError(null);
                }

                // Length must be 4 to 10 inclusive: 3 fails, 4 and 10 pass, 11 fails.
                if (Password.getText().toString().isEmpty() || Password.getText().toString().length() < 4 || Password.getText().toString().length() > 10) {
                    Password.setError("between 4 and 10 alphanumeric characters");
                    valid = false;
                } else {
                    Password.setError(null);
                }
                if (Name.getText().toString().isEmpty()) {
                    Name.setError("Name cannot be Blank");
                    valid = false;
                } else {
                    Name.setError(null);
                }
                if (valid) {
                    // doInBackground reads these by index 0 to 4, so the argument order here must
                    // match.
                    new Register().execute(UserName.getText().toString(), Password.getText().toString(), EmailID.getText().toString(), MobileNumber.getText().toString(), Name.getText().toString());
                }
            }
        });
    }


    private class Register extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog.show();

        }

        @Override
        protected String doInBackground(String... params) {
            String UserName = params[0];
            String Password = params[1];
            String EmailID = params[2];
            String MobileNumber = params[3];
            String Name = params[4];
            // Starts empty and stays empty when the request or the JSON parsing fails. It is never
            // null, so onPostExecute can call equals on it.
            String Resposne = "";
            OkHttpClient client = new OkHttpClient();
            RequestBody body = new FormBody.Builder()
                    .add("Username", UserName)
                    .add("Password", Password)
                    .add("EmailID", EmailID)
                    .add("MobileNumber", MobileNumber)
                    .add("Name", Name)
                    .build();
            Request request = new Request.Builder()
                    .url("https://www.automation-vendor.example/mqtt/Registration.php")
                    .post(body)
                    .build();
            try {
                Response response = client.newCall(request).execute();

                // Any exception while reading the body or the "Status" key is swallowed and leaves
                // Resposne unchanged.
                try {
                    JSONObject Jobject = new JSONObject(response.body().string());
                    Log.d("Json Response", Jobject.getString("Status").toString());
                    Resposne = Jobject.getString("Status").toString();
                    if (Resposne.equals("OK")) {
                        Username_pref = UserName;
                    }
                } catch (Exception e) {
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return Resposne;
        }

        @Override
        protected void onPostExecute(String args) {
            mProgressDialog.dismiss();
            // Only the exact status OK counts as success.
            if (args.equals("OK")) {
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("Username", Username_pref); // Storing string
                // commit writes the preference synchronously before ActivityMain is started. This
                // activity is not finished, so it stays in the back stack.
                editor.commit();
                Intent intent = new Intent(Register_Activity_View.this, ActivityMain.class); //Main Activity
                startActivity(intent);
            } else {
                // Any other result, including the empty string left by a network or parse failure,
                // shows this same alert.
                new SweetAlertDialog(Register_Activity_View.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Oops...")
                        .setContentText("Email Already Registered")
                        .show();
            }

        }
    }


}
