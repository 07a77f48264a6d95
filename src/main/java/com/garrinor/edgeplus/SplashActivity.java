/*
 * Shows the app version, fetches the API base URL and then opens the login screen. onCreate checks
 * fine location permission first: if granted, doWork runs at once; otherwise the request's result
 * decides, and a refusal closes the app. doWork, when online, shows the version and starts
 * GetMsoUrl, which fetches the URL over SOAP in the background, stores it through
 * Constant.setMainUrl and replaces this screen with LoginActivity.
 */
package com.garrinor.edgeplus;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garrinor.edgeplus.function.Constant;
import com.garrinor.edgeplus.function.Function;

import org.ksoap2.serialization.SoapObject;

public class SplashActivity extends AppCompatActivity {
    private static int TIME_OUT = 3000;
    ProgressBar progressBar;
    Context context;
    TextView versnText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        versnText = (TextView) findViewById(R.id.vrsntext);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        context = SplashActivity.this;
        // Request code 0 links this request to the case handled in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 0);
        } else {
            doWork();
        }
    }

    /**
     * Compares the fully qualified class name against each running service and returns true on the
     * first match.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The grant is checked before the request code, so any denial shows the closing dialog; an
        // empty grantResults array, given when the request is interrupted, counts as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case 0:
                    doWork();
                    break;
            }
        } else {
            AlertDialog.Builder Ab = new AlertDialog.Builder(SplashActivity.this);
            Ab.setCancelable(false);
            Ab.setMessage("Location permission required. Kindly enable location permission.");
            Ab.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // finishAffinity closes this activity and those below it in the same task.
                    finishAffinity();
                }
            });
            Ab.show();
        }
    }

    /**
     * When offline it only shows a toast and leaves the splash screen open, with nothing that
     * starts another attempt.
     */
    public void doWork() {
        if (Function.isOnline(SplashActivity.this)) {
            Context context = getApplicationContext();
            PackageManager manager = context.getPackageManager();
            String versionName = "";
            try {
                PackageInfo info = manager.getPackageInfo(
                        context.getPackageName(), 0);
                versionName = info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            versnText.setText(versionName);
            // Uses the thread pool executor instead of the default serial one, so it does not wait
            // behind other AsyncTasks.
            new GetMsoUrl().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            Function.showErrorToast(SplashActivity.this, "No Internet Connection.");
        }
    }

    public class GetMsoUrl extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... params) {
            SoapObject valSoap = new SoapObject(Constant.NAMESPACE_LOG, "Get_MSO_Api_Url");
            String msoUrl = null;
            try {
                // msoUrl stays null if loadService throws; that null is returned and handed to
                // onPostExecute.
                msoUrl = Function.loadService(valSoap, "Get_MSO_Api_Url");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return msoUrl;
        }

        @Override
        protected void onPostExecute(String msoUrl) {
            super.onPostExecute(msoUrl);
            try {
                progressBar.setVisibility(View.GONE);
                // Connectivity is checked again after the SOAP call, and the URL is stored before
                // LoginActivity is started.
                if (Function.isOnline(context)) {
                    Constant.setMainUrl(msoUrl);
                    Intent i = new Intent(SplashActivity.this, LoginActivity.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
                    // finish removes the splash from the back stack, so Back from the login screen
                    // does not return here.
                    finish();
                } else {
                    Function.actionDialog(context, "No internet connection.");
                }
            } catch (Exception e) {
                // Any exception in this block, including while starting the login screen, shows a
                // generic dialog.
                Function.actionDialog(context, "Something went wrong.Please try again later.");
            }
        }
    }
}
