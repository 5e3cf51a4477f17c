/*
 * Lets the user set a new password for a mobile number. onCreate wires a reset button that checks
 * both fields and, if they pass, runs Reset_Password, which posts them as a form to the server off
 * the UI thread. The "Status" field of the reply decides the outcome: "OK" opens ActivityMain, and
 * anything else, including a failed request, shows an error dialog. One ProgressDialog built in
 * onCreate is shown and dismissed around each request.
 */
package com.tormerel.cheriandannyjoseph.candelaautomation;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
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

public class ResetPassword_Activity extends AppCompatActivity {
    private Button buttonname;
    ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_password);
        final EditText mobile = (EditText) findViewById(R.id.txt_mobile);
        final EditText Password = (EditText) findViewById(R.id.txt_password);
        // Built once and reused for every request. It is not cancelable, so the user waits until
        // the reply arrives.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Please Wait...!");
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setIndeterminate(false);

        buttonname = (Button) findViewById(R.id.btn_reset);
        buttonname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean valid = true;
                // The number needs at least 10 characters, with no upper limit and no digit check;
                // for example, 9 characters fail.
                if (mobile.getText().toString().isEmpty() || mobile.getText().toString().length() < 10) {
                    mobile.setError("enter a valid Mobile Number");
                    valid = false;
                } else {
                    mobile.setError(null);
                }
                // The password length must be 4 to 10 inclusive, so 3 or 11 characters fail. The
                // kind of characters is not checked.
                if (Password.getText().toString().isEmpty() || Password.getText().toString().length() < 4 || Password.getText().toString().length() > 10) {
                    Password.setError("between 4 and 10 alphanumeric characters");
                    valid = false;
                } else {
                    Password.setError(null);
                }
                // Both checks run first so both errors can show at once; the request is sent only
                // when both pass.
                if(valid){
                    // The argument order, mobile then password, must match params[0] and
                    // params[1].
                    new Reset_Password().execute(mobile.getText().toString(), Password.getText().toString());
                }
            }
        });
    }
    private class Reset_Password extends AsyncTask<String, String, String>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String MobileNumber = params[0];
            String Password = params[1];
            // Stays empty unless a Status is parsed, so onPostExecute never receives null.
            String Resposne = "";
            OkHttpClient client = new OkHttpClient();
            // These form field names are what the server receives.
            RequestBody body = new FormBody.Builder()
                    .add("Password", Password)
                    .add("MobileNumber", MobileNumber)
                    .build();
            Request request = new Request.Builder()
                    .url("https://www.home-switch.example/mqtt/Update_Password.php")
                    .post(body)
                    .build();
            try {
                Response response = client.newCall(request).execute();
                try {
                    JSONObject Jobject = new JSONObject(response.body().string());
                    Log.d("Json Response", Jobject.getString("Status").toString());
                    Resposne = (Jobject.getString("Status").toString());

                } catch (Exception ex) {

                }

            } catch (IOException e) {
                // A network failure also returns an empty string, which leads to the error dialog.
                e.printStackTrace();
            }
            return Resposne;

        }

        @Override
        protected void onPostExecute(String args) {
            super.onPostExecute(args);
            mProgressDialog.dismiss();
            // Only the exact string "OK" counts as success.
            if(args.equals("OK")) {
                Intent intent = new Intent(ResetPassword_Activity.this, ActivityMain.class);
                // This activity is not finished, so pressing back returns to it.
                startActivity(intent);
            }
            else {
                new SweetAlertDialog(ResetPassword_Activity.this ,SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Oops...")
                        .setContentText("Please Check The Mobile Number. Else Contact Us")
                        .show();
            }
        }
    }
}
