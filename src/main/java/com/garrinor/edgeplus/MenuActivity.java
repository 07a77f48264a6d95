/*
 * Hosts the post-login menu screen: a drawer list filled from a SOAP call, topped by a header that
 * shows the staff name, its initial and an employee code fetched from a JSON endpoint. onCreate
 * links the toolbar to the drawer. When online, it starts the menu AsyncTask and the employee-code
 * request at the same time. The overflow menu opens a change-password form that validates locally
 * and then posts through changepassword. Logout, the back-press confirmation and a successful
 * password change all blank the session values held in the Globalclass application object.
 * Failures surface as toasts or as modal dialogs that send the user to the home screen.
 */
package com.garrinor.edgeplus;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.garrinor.edgeplus.adapters.Bbmenubind;
import com.garrinor.edgeplus.function.AppController;
import com.garrinor.edgeplus.function.Constant;
import com.garrinor.edgeplus.function.CustomProgressDialog;
import com.garrinor.edgeplus.function.Function;
import com.garrinor.edgeplus.function.Globalclass;
import com.garrinor.edgeplus.volley.MetaRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class MenuActivity extends AppCompatActivity {

	DrawerLayout Drawer;
	ActionBarDrawerToggle mDrawerToggle;
	ListView lv;
	/**
	 * Progress dialog of the menu task: it is created in onPreExecute and dismissed in
	 * onPostExecute, so it is only meaningful between those two callbacks.
	 */
	CustomProgressDialog Pdialog;
	Toolbar toolbar;
	Context context;
	TextView USERNAME,employeeCode,headr_text;
	/**
	 * The application object cast to Globalclass. It supplies the Authorization token for both
	 * JSON requests and receives the mobile number and the blanked session values.
	 */
	Globalclass gc;
	TextView count_text;
	/**
	 * Holds the change-password form most recently opened; changepassword dismisses the form
	 * through this field, so opening a new form replaces the reference.
	 */
	AlertDialog alertDialog;
	/**
	 * These are activity fields, reset each time the password dialog opens so it starts fresh.
	 */
	boolean isShowing = false;
	boolean isShowing2 = false;
	private int lastExpandedPosition = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		context=this;

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		Drawer = (DrawerLayout) findViewById(R.id.drawer_layout);


		lv = (ListView) findViewById(R.id.bbmenu_listview);

		toolbar.setTitle("Menu");
		//setting toolbar as the action bar
		setSupportActionBar(toolbar);
		LayoutInflater in=getLayoutInflater();
		// Inflated without a parent so it can be passed to addHeaderView, where it becomes
		// ListView position 0, ahead of every adapter row.
		View header=in.inflate(R.layout.header,null,false);
		USERNAME = (TextView) header.findViewById(R.id.userNameText);
		employeeCode = (TextView)header.findViewById(R.id.employeeCode);
		headr_text = (TextView)header.findViewById(R.id.user_first_text);
		gc=(Globalclass)getApplicationContext();

		// Added before any adapter is set, which older ListView versions require for header views.
		lv.addHeaderView(header);

		//links the toolbar with the navigation drawer
		mDrawerToggle = new ActionBarDrawerToggle(this, Drawer, toolbar,R.string.app_name, R.string.app_name) {

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				// Rebuilds the overflow menu for the new drawer state, then hides the keyboard so
				// it does not stay over the open drawer.
				invalidateOptionsMenu();

				View view = getCurrentFocus();
				if (view!= null) {
					InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}

			}

			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				invalidateOptionsMenu();

			}
		};

		Drawer.setDrawerListener(mDrawerToggle);
		// Aligns the toolbar's drawer indicator with the drawer's current open or closed state.
		mDrawerToggle.syncState();

		// When offline nothing is loaded: the list keeps only its header and no message is shown
		// here.
		if(Function.isOnline(context)) {
			// Each of the two loads shows its own non-cancelable progress dialog and dismisses
			// only that dialog.
			new menu().execute();
			getEmployeeCode();
		}

	}

	//overflow menu creation
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.overflow, menu);
		return super.onCreateOptionsMenu(menu);
	}

	//overflow menu item selection
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch(id) {
		case R.id.change_pass:
			final AlertDialog.Builder builder=new AlertDialog.Builder(context);
			final View change_dialog= LayoutInflater.from(context).inflate(R.layout.change_password,null);
			final Button close=(Button)change_dialog.findViewById(R.id.canclbtn);
			final Button save=(Button)change_dialog.findViewById(R.id.savetext);


			final EditText oldPassword =(EditText)change_dialog.findViewById(R.id.oldPassword);
			final EditText newPassword=(EditText)change_dialog.findViewById(R.id.newPassword);
			final EditText confirmPassword=(EditText)change_dialog.findViewById(R.id.confirmPassword);
			final ImageView hide_show =(ImageView)change_dialog.findViewById(R.id.hide_show);
			final ImageView hide_show2=(ImageView)change_dialog.findViewById(R.id.hide_show2);

			builder.setView(change_dialog);
			builder.setCancelable(false);
			alertDialog=builder.create();
			alertDialog.show();
			// Each flag records whether its field is in plain text; false means the first tap on
			// the matching icon reveals the text.
			isShowing = false;
			isShowing2 = false;

			save.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// Inputs are trimmed, so surrounding spaces are neither validated nor sent.
					// Checks run in order and only the first failure is toasted: for example, new
					// "abc" with confirm "abd" reports the pattern error if "abc" fails
					// PASSWORD_REJX, and reports the mismatch only if it passes.
					String l_oldPassword=oldPassword.getText().toString().trim();
					String l_newPassword=newPassword.getText().toString().trim();
					String l_confirmPassword=confirmPassword.getText().toString().trim();

					if(l_oldPassword.isEmpty()) {
						Function.showErrorToast(context,"Please enter old password");
					}else if(!Pattern.compile(Constant.PASSWORD_REJX).matcher(l_newPassword).matches()) {
						Function.showErrorToast(context,"Please enter valid new password");
					}else if(!l_newPassword.equals(l_confirmPassword)) {
						Function.showErrorToast(context,"Password does not match");
					}else {
						// The form stays open while the request runs; changepassword closes it
						// only after a success status.
						changepassword(l_oldPassword,l_newPassword,l_confirmPassword);
					}
				}
			});

			hide_show.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// When isShowing is true, newPassword is in plain text. A
					// PasswordTransformationMethod masks it again, a null method shows it, and the
					// icon swaps to offer the opposite action.
					if (isShowing) {
						newPassword.setTransformationMethod(new PasswordTransformationMethod());
						// Puts the cursor back at the end of the text after the transformation
						// change.
						newPassword.setSelection(newPassword.length());
						hide_show.setImageResource(R.drawable.ic_show);
						isShowing = false;
					} else {
						newPassword.setTransformationMethod(null);
						newPassword.setSelection(newPassword.length());
						hide_show.setImageResource(R.drawable.ic_hide);
						isShowing = true;
					}
				}
			});

			hide_show2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Same toggle as above, driven by isShowing2 for the confirm field; the
					// old-password field has no toggle.
					if (isShowing2) {
						confirmPassword.setTransformationMethod(new PasswordTransformationMethod());
						confirmPassword.setSelection(confirmPassword.length());
						hide_show2.setImageResource(R.drawable.ic_show);
						isShowing2 = false;
					} else {
						confirmPassword.setTransformationMethod(null);
						confirmPassword.setSelection(confirmPassword.length());
						hide_show2.setImageResource(R.drawable.ic_hide);
						isShowing2 = true;
					}
				}
			});

			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					alertDialog.dismiss();
				}
			});
			break;
		case R.id.logOutbtn:
			final AlertDialog.Builder dialog=new AlertDialog.Builder(context);
			dialog.setMessage("Do you want to exit application?");
			dialog.setCancelable(false);

			//In case of yes clicked
			dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					// Opens login and finishes this activity, after which the stored session
					// values are blanked.
					Intent intent1 =new Intent(context, LoginActivity.class);
					startActivity(intent1);
					finish();
					Globalclass globalvariable =(Globalclass)getApplicationContext();
					globalvariable.setAccountNo("");
					globalvariable.setPassword("");
					globalvariable.setUserID("");
					globalvariable.setToken("");
					globalvariable.setLogin(false);
				}
			});

			//In case of no clicked
			dialog.setNegativeButton("No", null);
			dialog.show();
			break;
		default:
			// Items other than the two handled above go to the superclass; handled items return
			// true below.
			return super.onOptionsItemSelected(item);		
		}
		return true;
	}

	//Back press asks for confirmation before exiting
	@Override
	public void onBackPressed() {		
		// Back never goes to a previous screen here. Confirming clears the session values, sends a
		// HOME intent to reach the launcher and closes every activity of this task with
		// finishAffinity. "No" only closes the dialog.
		android.app.AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("Do you want to exit application?");
		builder.setCancelable(false);
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Globalclass globalvariable =(Globalclass)getApplicationContext();
				globalvariable.setAccountNo("");
				globalvariable.setPassword("");
				globalvariable.setUserID("");
				globalvariable.setToken("");
				globalvariable.setLogin(false);
				Intent a = new Intent(Intent.ACTION_MAIN);
				a.addCategory(Intent.CATEGORY_HOME);
				a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(a);
				MenuActivity.this.finishAffinity();
			}
		});
		builder.setNegativeButton("No", null);
		builder.show();
	}

	//for menu display on screen
	public class menu extends AsyncTask<String, Void, SoapObject> {
		//user id and staff name from the global class
		Globalclass gl=(Globalclass)getApplicationContext();
		/**
		 * These initializers run when the task object is constructed on the UI thread. The user ID
		 * and staff name are therefore read once, before onPreExecute, and later changes in
		 * Globalclass are not seen.
		 */
		String UserID = gl.getUserID();
		String username = gl.getStaffName();


		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			//initialize and show pregressdialog
			Pdialog=new CustomProgressDialog(context,"Loading...");
			Pdialog.setCancelable(false);
			Pdialog.show();
		}
		@Override
		protected SoapObject doInBackground(String... arg0) {
			// Calls the BindMenuscreen_plus SOAP operation with the user ID under the USERNAME
			// property. Any exception is printed and yields null, which onPostExecute routes into
			// its catch block.
			SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "BindMenuscreen_plus");
			request.addProperty("USERNAME",UserID);
			SoapObject response = null;
			try {
				response = Function.loadServiceObject(request,"BindMenuscreen_plus");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return response;
		}

		@Override   
		protected void onPostExecute(SoapObject result) {
			super.onPostExecute(result);
			Pdialog.dismiss();
			try {
				// Connectivity is checked again here, so a response that arrives after the device
				// has gone offline is dropped in favour of the no-internet dialog.
				if(Function.isOnline(context)) {
					// The second property of the response holds a container whose first child is
					// the row list. Each row must carry SCREEN and ID; a missing one throws into
					// the catch below.
					SoapObject root = (SoapObject) result.getProperty(1);
					if(root.getPropertyCount()!=0) {
						SoapObject detail = (SoapObject) root.getProperty(0);
						int cnt = detail.getPropertyCount();
						ArrayList<HashMap<String, String>> users = new ArrayList<HashMap<String, String>>();
						// Rows are supplied through add as Menu objects built from each SCREEN and
						// ID pair, in the order the server returns them.
						Bbmenubind noti = new Bbmenubind(context, users, R.layout.extra_new_nav_file, new String[] {  "screen", "ID"}, new int[] {R.id.menutext,R.id.menutext_id });
						for (int i = 0; i < cnt; i++) {
							SoapObject receiver = (SoapObject) detail.getProperty(i);
							noti.add(new com.garrinor.edgeplus.adapters.Menu(receiver.getProperty("SCREEN").toString(), receiver.getProperty("ID").toString()));
						}
						lv.setAdapter(noti);
						USERNAME.setText(username);
						// Shows the first letter of the staff name in the header badge when a
						// name is present.
						if (USERNAME.getText().length() > 0) {
							headr_text.setText(USERNAME.getText().toString().substring(0,1));
						}
					}else {
						// An empty container means there is no menu. This dialog and the two below
						// are non-cancelable, and their OK button leaves for the home screen and
						// closes the task.
						android.app.AlertDialog.Builder alert=new AlertDialog.Builder(context);
						alert.setMessage("Something went wrong.Please try again.");
						alert.setCancelable(false);
						alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {

								Intent a = new Intent(Intent.ACTION_MAIN);
								a.addCategory(Intent.CATEGORY_HOME);
								a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(a);
								MenuActivity.this.finishAffinity();
							}
						});
						alert.show();
					}
				}else {
					android.app.AlertDialog.Builder alert=new AlertDialog.Builder(context);
					alert.setMessage("No internet connection.");
					alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							Intent a = new Intent(Intent.ACTION_MAIN);
							a.addCategory(Intent.CATEGORY_HOME);
							a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(a);
							MenuActivity.this.finishAffinity();
						}
					});
					alert.setCancelable(false);
					alert.show();
				}
			} catch (Exception e) {
				// Also reached when the result is null or a cast or property lookup fails.
				android.app.AlertDialog.Builder alert=new AlertDialog.Builder(context);
				alert.setMessage("Something went wrong.Please try again.");
				alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {

						Intent a = new Intent(Intent.ACTION_MAIN);
						a.addCategory(Intent.CATEGORY_HOME);
						a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(a);
						MenuActivity.this.finishAffinity();
					}
				});
				alert.setCancelable(false);
				alert.show();

			}	
		}
	}

	public void getEmployeeCode() {
		try {
			if (Function.isOnline(context)) {
				final long mRequestStartTime = System.currentTimeMillis();
				final CustomProgressDialog customProgressDialog = new CustomProgressDialog(context, "Loading...");
				customProgressDialog.setCancelable(false);
				customProgressDialog.show();
				final HashMap<String, String> params = new HashMap<String, String>();
				params.put("staffId", "");
				// Posts a JSON body with staffId to the viewStaff endpoint; the response is
				// expected to hold message, status and, on success, a data object.
				MetaRequest metaRequest = new MetaRequest(Constant.viewStaff, new JSONObject(params), new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							String message = response.getString("message");
							String status = response.getString("status");
							if (status.equals("success")) {
								JSONObject outerJsonObject = response.getJSONObject("data");
								// employeecode is read with getString, so its absence throws and
								// skips the mobile update; mobile uses optString and does not
								// throw. The dialog is dismissed below in either case.
								employeeCode.setText(outerJsonObject.getString("employeecode"));
								gc.setMobileNo(outerJsonObject.optString("mobile"));
							} else {
								Function.showErrorToast(context, message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						customProgressDialog.dismiss();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						final long responseTime = System.currentTimeMillis() - mRequestStartTime;
						// Dismissed before the toast so a failed request never leaves the
						// non-cancelable dialog on screen.
						customProgressDialog.dismiss();
						Function.showErrorToast(context, error.getMessage());
					}
				}) {
					@Override
					public Map<String, String> getHeaders() {
						Map<String, String> params = new HashMap<>();
						params.put("Authorization", gc.getToken());
						return params;
					}
				};
				// 15 * 60 * 1000 = 900000 ms is the initial timeout given to Volley, combined with
				// its default retry count and backoff multiplier.
				int socketTimeout = 15 * 60 * 1000; // 15 minutes
				RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
				metaRequest.setRetryPolicy(policy);
				// Queued on the shared Volley queue, whose callbacks are delivered on the main
				// thread, so the listeners above can update views directly.
				AppController.getInstance().addToRequestQueue(metaRequest);
			} else {
				Function.showErrorToast(context, "No Internet Connection.");
			}
		} catch (Exception e) {
			// The same toast covers any exception thrown while building or queueing the request.
			Function.showErrorToast(context, "No Internet Connection.");
		}
	}

	/**
	 * The save listener has already checked that confirmPassword equals newPassword, yet all three
	 * values are sent, the last under the key confPassword.
	 */
	public void changepassword(String oldPassword,String newPassword,String confirmPassword){
		try {
			if (Function.isOnline(context)) {
				final CustomProgressDialog customProgressDialog = new CustomProgressDialog(context, "Loading...");
				customProgressDialog.setCancelable(false);
				customProgressDialog.show();
				final HashMap<String, String> params = new HashMap<String, String>();
				params.put("oldPassword", oldPassword);
				params.put("newPassword", newPassword);
				params.put("confPassword", confirmPassword);

				try {
					MetaRequest metaRequest = new MetaRequest(Constant.changePassword_URL, new JSONObject(params), new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								String message = response.getString("message");
								String status = response.getString("status");
								if (status.equals("success")) {
									// A success status alone is not enough. The message must also
									// contain "successfully", in any case, to trigger the forced
									// re-login; otherwise it is only toasted.
									if(message.toLowerCase().contains("successfully")){
										// This local builder shadows the alertDialog field only
										// inside this block.
										AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
										alertDialog.setCancelable(false);
										alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener()
										{

											@Override
											public void onClick(DialogInterface dialog, int which) {
												// OK blanks the same session values as logout and
												// reopens login, so the user signs in again with the
												// new password.
												gc.setAccountNo("");
												gc.setPassword("");
												gc.setUserID("");
												gc.setToken("");
												gc.setLogin(false);
												Intent intent = new Intent(context, LoginActivity.class);
												startActivity(intent);
												finish();
											}
										});
										alertDialog.setMessage(message);
										alertDialog.show();
									}else{
										Function.showErrorToast(context, message);
									}
									// Outside the block this name refers to the field again, so
									// the form closes on any success status; an error status
									// leaves it open for another attempt.
									if (alertDialog != null && alertDialog.isShowing()) {
										alertDialog.dismiss();
									}
								} else {
									Function.showErrorToast(context, message);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Runs after both branches and after a JSON parsing failure, so the
							// progress dialog never outlives the response.
							customProgressDialog.dismiss();
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							try {
								Function.showErrorToast(context, error.getMessage());
							} catch(Exception e) {
								e.printStackTrace();
								Function.showErrorToast(context, error.getMessage());
							}
							customProgressDialog.dismiss();
						}
					}) {
						@Override
						public Map<String, String> getHeaders() {
							Map<String, String> params = new HashMap<>();
							params.put("Authorization", gc.getToken());
							return params;
						}
					};
					int socketTimeout = 15 * 60 * 1000; // 15 minutes
					RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
					metaRequest.setRetryPolicy(policy);
					AppController.getInstance().addToRequestQueue(metaRequest);
				} catch (Exception e) {
					// Reached if building the request throws before it is queued, so the progress
					// dialog shown above is closed here.
					customProgressDialog.dismiss();
					Function.showErrorToast(context, e.getMessage());
				}
			} else {
				Function.showErrorToast(context, "No Internet Connection.");
			}
		} catch (Exception e) {
			// Covers failures before the progress dialog exists, such as an exception from the
			// connectivity check.
			Function.showErrorToast(context, e.getMessage());
		}
	}

}
