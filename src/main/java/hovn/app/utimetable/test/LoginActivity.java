/*
 * Runs a login screen whose sign-in is simulated: attemptLogin copies the email and password
 * fields, swaps the form for a status view through showProgress and starts UserLoginTask. The task
 * waits five seconds off the main thread, then reallyLogin fills three message fields and the
 * shared static success flag. Back on the main thread, onPostExecute clears mAuthTask and restores
 * the form. It then either opens TestActivity or shows the third message as an error on the email
 * field. Picking any server spinner entry rewrites both URL fields and fills in test credentials.
 */
package hovn.app.utimetable.test;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import hovn.app.utimetable.R;
import hovn.app.utimetable.base.BaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    /**
     * Intent extra key that initData copies into the email field when the screen is created;
     * without the extra, getStringExtra returns null.
     */
    public static final String EXTRA_EMAIL = "com.example.android.authenticatordemo.extra.EMAIL";

    private SharedPreferences settings;

    private JSONObject jsonObject2 = null;
    private JSONArray jsonArray1;

    private String URL_Authorize = "TSURL.URL_Web_Local4Avd" + "\t\t\t+ TSURL.URL_authorize";

    private String URL_RequestKey = "TSURL.URL_Web_Local4Avd TSURL.URL_request_key";
    private String encryptKey = "8位秘钥";

    /**
     * Non-null only while a login task runs, so attemptLogin starts at most one task at a time;
     * onPostExecute and onCancelled both reset it, or every later attempt would be ignored.
     */
    private UserLoginTask mAuthTask = null;

    private EditText et_email;
    private EditText et_passwd;

    private View v_LoginForm;
    private View v_LoginStatus;
    private TextView tv_LoginStatusMessage;

    private Button btn_login;
    private Button btn_register;

    private CheckBox cb_next_autologin;
    private CheckBox cb_remember_password;
    private Spinner sp_test_server;
    private String mEmail;
    private String mPassword;



    private void initView() {
        et_email = (EditText) findViewById(R.id.email);
        et_passwd = (EditText) findViewById(R.id.password);
        v_LoginForm = findViewById(R.id.login_form);
        v_LoginStatus = findViewById(R.id.login_status);
        tv_LoginStatusMessage = (TextView) findViewById(R.id.login_status_message);

        cb_next_autologin = (CheckBox) $(R.id.cb_next_autologin);
        cb_remember_password = (CheckBox) $(R.id.cb_remember_password);
        sp_test_server = (Spinner) $(R.id.sp_test_server);
        btn_login = (Button) $(R.id.btn_login);
        btn_register = (Button) $(R.id.btn_register);
    }

    private void initData() {
        mEmail = getIntent().getStringExtra(EXTRA_EMAIL);
        et_email.setText(mEmail);
    }

    private void bindEvent() {
        // IME_NULL is the action id a hardware Enter key reports, so Enter in the password field
        // logs in; returning true consumes the event, and other actions fall through to default
        // handling.
        et_passwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == EditorInfo.IME_NULL) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The email field's window token stands for the whole activity window, so the soft
                // keyboard is hidden whichever field has focus.
                InputMethodManager imm = (InputMethodManager) getApplicationContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_email.getWindowToken(), 0);

                attemptLogin();
            }
        });

        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {



                Bundle input = new Bundle();
                String s1 = et_email.getText().toString();
                input.putString("EMAIL", s1);

            }
        });
        // A Spinner also reports its initial selection when first laid out, so switchServer runs
        // once as the screen opens, not only on user picks.
        sp_test_server.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switchServer(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Sets the same URL strings and test credentials whatever position is passed, overwriting
     * anything already typed in either field.
     */
    private void switchServer(int i) {
        URL_RequestKey = "TSURL.URL_Web_Local4Avd + TSURL.URL_request_key";
        URL_Authorize = "TSURL.URL_Web_Local4Avd + TSURL.URL_authorize";
        et_email.setText("test@test.com");
        et_passwd.setText("testtest");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        initView();
        initData();
        bindEvent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called on the worker thread from doInBackground; it always returns true, and the messages it
     * stores are read on the main thread in onPostExecute.
     */
    public boolean reallyLogin() {
        net_return_string1 = "消息1";
        net_return_string2 = "消息2";
        net_return_string3 = "消息3!";
        login_is_success = true;
        return true;
    }

    private String net_return_string1;
    private String net_return_string2;
    private String net_return_string3;
    /**
     * Static, so its value is shared by every instance of this activity and outlives any one of
     * them; the shown code only ever sets it to true.
     */
    private static boolean login_is_success;

    public class UserLoginTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                Thread.sleep(5000);
                return reallyLogin();
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            mAuthTask = null;
            showProgress(false);

            // Both the task result and the static flag must be true; a false result, such as from
            // an interrupted sleep, puts net_return_string3 on the email field as its error and
            // moves focus there.
            if (success && login_is_success) {
                saveOauth();

                jumpAndFinishActivity(TestActivity.class);
            } else {
                showProgress(false);
                et_email.setError(net_return_string3);
                et_email.requestFocus();
                return;
            }
        }

        @Override
        protected void onCancelled() {
            mAuthTask = null;
            showProgress(false);
        }
    }

    private void saveOauth() {
    }

    public void attemptLogin() {
        if (mAuthTask != null) {
            return;
        }

        // Clears errors left by an earlier failed attempt before this one starts.
        et_email.setError(null);
        et_passwd.setError(null);

        mEmail = et_email.getText().toString();
        mPassword = et_passwd.getText().toString();

        tv_LoginStatusMessage.setText("(登录中……");
        showProgress(true);
        mAuthTask = new UserLoginTask();
        mAuthTask.execute();
    }

    private void showProgress(final boolean show) {
        // HONEYCOMB_MR2 is API 13; from there the two views cross-fade with ViewPropertyAnimator,
        // and below it visibility switches at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            // Both views are made visible first so the fade can be seen, and each end listener
            // applies the final state: for show = true the status view fades to alpha 1 and stays
            // VISIBLE while the form fades to 0 and becomes GONE; show = false does the reverse.
            v_LoginStatus.setVisibility(View.VISIBLE);
            v_LoginStatus.animate().setDuration(shortAnimTime).alpha(show ? 1 : 0)
                            .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        v_LoginStatus.setVisibility(show ? View.VISIBLE : View.GONE);
                                    }
                            });

            v_LoginForm.setVisibility(View.VISIBLE);
            v_LoginForm.animate().setDuration(shortAnimTime).alpha(show ? 0 : 1)
                            .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        v_LoginForm.setVisibility(show ? View.GONE : View.VISIBLE);
                                    }
                            });
        } else {
            v_LoginStatus.setVisibility(show ? View.VISIBLE : View.GONE);
            v_LoginForm.setVisibility(show ? View.GONE : View.VISIBLE);
        }


    }

}
