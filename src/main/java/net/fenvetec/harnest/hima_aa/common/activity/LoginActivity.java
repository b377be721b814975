/*
 * Signs the user in and opens the main screen. After a connection check and non-empty field
 * checks, it asks for an OAuth 2 password-grant token, sending an MD5 hash of the password and
 * passing client credentials through an interceptor. It stores the token under "Token" as "bearer
 * <token>". It then uses that stored value to fetch the user's details, saves the name, employee
 * number and the full user as JSON, and starts MainActivity in a fresh task. The login button
 * stays disabled while the two requests run in sequence and is enabled again on every failure
 * path.
 */
package net.fenvetec.harnest.hima_aa.common.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import net.fenvetec.harnest.hima_aa.R;
import net.fenvetec.harnest.hima_aa.common.model.UserInfo;
import net.fenvetec.harnest.hima_aa.retrofit.ApiInterface;
import net.fenvetec.harnest.hima_aa.retrofit.AuthenticationInterceptor;
import net.fenvetec.harnest.hima_aa.retrofit.HashSecurity;
import net.fenvetec.harnest.hima_aa.retrofit.RetrofitClientInstance;
import net.fenvetec.harnest.hima_aa.retrofit.model.ResponseToken;
import net.fenvetec.harnest.hima_aa.storage.PrefUtils;
import net.fenvetec.harnest.hima_aa.utils.DialogUtils;
import net.fenvetec.harnest.hima_aa.utils.NetworkUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener
{
    private static final String TAG = "LoginActivity";
    private EditText email, password;
    private Button btnLogin;
    /**
     * The raw access token from the last successful token response, without the prefix.
     */
    private String token = "";
    /**
     * Captured in getToken so that getUserInfo asks for the same name that was sent for the token,
     * even if the field is edited in between.
     */
    private String username;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Hides the status bar while the login screen is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        email = findViewById(R.id.login_emailid);
        password = findViewById(R.id.login_password);
        btnLogin = findViewById(R.id.loginBtn);
        btnLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.loginBtn)
        {


            try
            {
                // Connectivity is checked before the fields, so an offline user sees the dialog
                // even with empty fields.
                if (!NetworkUtils.isConnectingToInternet(getApplicationContext()))
                {
                    DialogUtils.showDialog(this, getString(R.string.no_internet), getString(R.string.check_internet));
                }
                else
                {

                    if (TextUtils.isEmpty(email.getText().toString()))
                    {
                        email.setError("Please Input Email ID");
                        email.requestFocus();
                    }
                    else if (TextUtils.isEmpty(password.getText().toString()))
                    {
                        password.setError("Please Input Password");
                        password.requestFocus();
                    }
                    else
                    {
                        // Disabled to block repeat taps. Only a request callback enables it again.
                        btnLogin.setEnabled(false);
                        getToken();
                    }
                }

            }
            catch (Exception e)
            {
                // Any unexpected error is only logged, and the button keeps whatever state it had.
                Log.e(TAG, "onClick: " + e.getMessage());
            }

        }
    }

    private void getToken()
    {
        btnLogin.setText(R.string.authenticating);
        // The token client is built with this interceptor, which carries the client id and secret.
        AuthenticationInterceptor interceptor = new AuthenticationInterceptor("YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET");
        HashMap<String, String> map = new HashMap<>();
        String pwd = "";
        try
        {
            // The trimmed password is hashed. If MD5 is not available, pwd stays "" and the
            // request is still sent.
            pwd = HashSecurity.md5(password.getText().toString().trim());
        }
        catch (NoSuchAlgorithmException e)
        {
            Log.e(TAG, "getToken: " + e.getMessage());
        }
        username = email.getText().toString().trim();
        map.put("username", username);
        map.put("password", pwd);
        // These three form fields make up the password-grant request.
        map.put("grant_type", "password");
        ApiInterface apiInterface = RetrofitClientInstance.getRetrofitInstance(interceptor).create(ApiInterface.class);
        apiInterface.getToken(map).enqueue(new Callback<ResponseToken>()
        {
            @Override
            public void onResponse(@NonNull Call<ResponseToken> call, @NonNull Response<ResponseToken> response)
            {
                if (response.isSuccessful())
                {
                    ResponseToken tokenResponse = response.body();
                    token = tokenResponse.getAccess_token();
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                    // The "bearer " prefix is saved together with the token, so code that reads
                    // "Token", such as BondedWarehouseFragment and getUserInfo, passes the value
                    // as it is.
                    editor.putString("Token", "bearer " + token);
                    // apply writes to disk in the background, but the in-memory preferences are
                    // updated at once, so the read in getUserInfo sees the new token.
                    editor.apply();
                    getUserInfo();
                }
                else
                {
                    // A non-success reply, such as rejected credentials, restores the button so
                    // the user can try again.
                    Toast.makeText(LoginActivity.this, R.string.auth_error, Toast.LENGTH_SHORT).show();
                    btnLogin.setText(R.string.login);
                    btnLogin.setEnabled(true);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseToken> call, @NonNull Throwable t)
            {
                // The failed call is cancelled before the button is restored.
                call.cancel();
                Toast.makeText(LoginActivity.this, R.string.auth_error, Toast.LENGTH_SHORT).show();
                btnLogin.setText(R.string.login);
                btnLogin.setEnabled(true);
            }
        });
    }

    private void getUserInfo()
    {
        ApiInterface apiInterface = RetrofitClientInstance.getRetrofitInstance2().create(ApiInterface.class);
        // Reads back the "bearer " value saved a moment earlier in getToken.
        String auth = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("Token", "");
        apiInterface.getUserInfo(auth, username).enqueue(new Callback<UserInfo>()
        {
            @Override
            public void onResponse(@NonNull Call<UserInfo> call, @NonNull Response<UserInfo> response)
            {
                if (response.isSuccessful())
                {
                    UserInfo userInfo = response.body();
                    // With an empty body there is no navigation. The lines after this block still
                    // restore the button.
                    if (userInfo != null)
                    {
                        PrefUtils.setPrefUserName(getApplicationContext(), userInfo.getUsername());
                        PrefUtils.setPrefEmployeeNo(getApplicationContext(), userInfo.getEmpNo());
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                        // The whole user object is also kept as JSON under "User", apart from the
                        // separate name and employee number values.
                        editor.putString("User", new Gson().toJson(userInfo));
                        editor.apply();
                        btnLogin.setText(R.string.login);
                        Intent menuActivity = new Intent(LoginActivity.this, MainActivity.class);
                        // These flags start MainActivity in a new task and clear the old one, so
                        // pressing back from the main screen does not return to login.
                        menuActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        // Passes 0 as FRAGMENT_ID to MainActivity.
                        menuActivity.putExtra("FRAGMENT_ID", 0);
                        startActivity(menuActivity);
                    }
                }
                else
                {
                    Toast.makeText(getApplicationContext(), "Server connectivity failed.Please check your server. \nCode :: " +
                            response.code(), Toast.LENGTH_SHORT).show();
                }
                // Runs after both success and non-success replies, so the button is usable again
                // in every case.
                btnLogin.setText(R.string.login);
                btnLogin.setEnabled(true);
            }

            @Override
            public void onFailure(@NonNull Call<UserInfo> call, @NonNull Throwable t)
            {
                call.cancel();
                btnLogin.setText(R.string.login);
                btnLogin.setEnabled(true);
                Toast.makeText(LoginActivity.this, "Something went wrong. Please try again!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        // Closes the login screen directly when back is pressed.
        finish();
    }
}
