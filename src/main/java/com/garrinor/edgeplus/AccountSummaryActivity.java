/*
 * Shows a customer's account statement between two chosen dates. The user types a customer number
 * and picks start and end dates through one shared date picker fragment. The show button checks
 * these inputs and calls getCustomerDetails. Its success callback stores the first billing account
 * number and then calls getAccountSummary, so in this code the statement request only follows a
 * successful details request. Statement entries are turned into string maps for a ListView, and a
 * row's notes view opens that row's remarks in a dialog. The customer number is read from and
 * written back to Globalclass, and both requests send its token as the Authorization header.
 */
package com.garrinor.edgeplus;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.CardView;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garrinor.edgeplus.function.AppController;
import com.garrinor.edgeplus.function.Constant;
import com.garrinor.edgeplus.function.CustomProgressDialog;
import com.garrinor.edgeplus.function.Function;
import com.garrinor.edgeplus.function.Globalclass;
import com.garrinor.edgeplus.volley.MetaRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class AccountSummaryActivity extends MenuActivity {
	CardView show;
	AppCompatEditText customer_text;
	InputMethodManager imm;
	RelativeLayout ly;
	Context context;
	CustomProgressDialog pd,progressDialog1;
	/**
	 * Holds the last status string from either request's response.
	 */
	String status = "";
	/**
	 * Static so the static DatePickerDialogFragment can write the chosen dates into them; each
	 * onCreate rebinds them to the current views.
	 */
	static EditText StartDate, EndDate;
	/**
	 * One fragment instance serves both date fields, so its flag must be set before each show to
	 * choose which field gets the date.
	 */
	private DatePickerDialogFragment mDatePickerDialogFragment;
	Globalclass gc;
	/**
	 * Set by getCustomerDetails from the first billing account and read by getAccountSummary;
	 * stays empty until a details call succeeds.
	 */
	String billacc_no = "";
	ListView lv;
	AlertDialog alertDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		@SuppressLint("InflateParams")
		View contentView = inflater.inflate(R.layout.activity_account_summary,
				null, false);
		// Adds the screen's layout into the Drawer container from MenuActivity rather than
		// replacing the whole content view.
		Drawer.addView(contentView, 0);
		context = this;

		customer_text = (AppCompatEditText) findViewById(R.id.account_customer);
		StartDate = (EditText) findViewById(R.id.accountStrtDate);
		EndDate = (EditText) findViewById(R.id.accountendDate);
		show = (CardView) findViewById(R.id.accountShowDataBtn1);
		ly = (RelativeLayout) findViewById(R.id.activity_bbaccount_summary);
		lv = (ListView) findViewById(R.id.summry_listview);
		mDatePickerDialogFragment = new DatePickerDialogFragment();

		// Upper-cases every character typed into the customer number field.
		customer_text.setFilters(new InputFilter[] { new InputFilter.AllCaps() });

		Intent i = getIntent();
		String title = i.getStringExtra("title");
		toolbar.setTitle(title);

		gc = (Globalclass) getApplicationContext();

		// A freshly inflated field is empty, so it is filled with the number stored in
		// Globalclass, and that value is then written back so both agree.
		if (customer_text.getText().toString().equals("")) {
			customer_text.setText(gc.getAccountNo());
		}
		gc.setAccountNo(customer_text.getText().toString());

		// Only warns here; the listeners are still set up and the show button checks the
		// connection again.
		if (!Function.isOnline(context)) {
			Function.showErrorToast(context, "No Internet Connection.");
		}
		
		

		// This listener is attached only to StartDate, so for it only the start date case matches.
		StartDate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {

				case R.id.accountStrtDate:
					mDatePickerDialogFragment
							.setFlag(DatePickerDialogFragment.FLAG_START_DATE);
					mDatePickerDialogFragment.show(getFragmentManager(),
							"datePicker");
					break;
				case R.id.accountendDate:
					mDatePickerDialogFragment
							.setFlag(DatePickerDialogFragment.FLAG_END_DATE);
					mDatePickerDialogFragment.show(getFragmentManager(),
							"datePicker");
					break;
				}

			}
		});

		// Same switch as above; because it is attached to EndDate, it always takes the end date
		// case.
		EndDate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {

				case R.id.accountStrtDate:
					mDatePickerDialogFragment
							.setFlag(DatePickerDialogFragment.FLAG_START_DATE);
					mDatePickerDialogFragment.show(getFragmentManager(),
							"datePicker");
					break;
				case R.id.accountendDate:
					mDatePickerDialogFragment
							.setFlag(DatePickerDialogFragment.FLAG_END_DATE);
					mDatePickerDialogFragment.show(getFragmentManager(),
							"datePicker");
					break;
				}

			}
		});

		// A row click does not open the notes itself; it attaches a click listener to that row's
		// notes view, and the dialog opens when notes is then tapped.
		lv.setOnItemClickListener(new OnItemClickListener (){

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long rowId) {
			
				final TextView notes = (TextView)itemView.findViewById(R.id.notes);
				final	TextView accnt_desc = (TextView)itemView.findViewById(R.id.accnt_desc);
			
				notes.setOnClickListener(new OnClickListener(){

					@SuppressLint("InflateParams")
					@Override
					public void onClick(View v) {
						LayoutInflater inflater = getLayoutInflater();
						View view = inflater.inflate(R.layout.notes, null);
						final TextView notesText=(TextView)view.findViewById(R.id.notesText);
														
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
										
						alertDialogBuilder.setView(view);
						// Not cancelable, so only OK closes it; the empty handler relies on the
						// button dismissing the dialog by default.
						alertDialogBuilder.setCancelable(false);
						// Shows the row's description view text, which holds the remarks value
						// bound by getAccountSummary.
						notesText.setText(accnt_desc.getText().toString());
						alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
							
							}
						});
								
								alertDialog = alertDialogBuilder.create();
								alertDialog.show();
								
					}
					
				});
					
			
			}
	});
	
		show.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Hides the soft keyboard before any check runs.
				imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(show.getApplicationWindowToken(), 0);

				if (Function.isOnline(context)) {
					// Checks run in this order: customer number, start date, end date. Only the
					// first failing one is reported.
					if (customer_text.getText().toString().trim().equals("")) {
						Function.showErrorToast(context, "Please Enter Customer No.");
					}else if(StartDate.getText().toString().trim().length()==0){
						Function.showErrorToast(context, "Please Select Start Date.");
					}else if(EndDate.getText().toString().trim().length()==0){
						Function.showErrorToast(context, "Please Select End Date.");
					} else {
						// The click already arrives on the UI thread, so this Runnable runs
						// getCustomerDetails right away.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								getCustomerDetails();
							}
						});
					}
				} else {
					Function.showErrorToast(context,"No Internet Connection.");
				}
			}

		});

	}

	/**
	 * Posts the customer number to the customer detail endpoint and reads
	 * data.billingAccountDetails from the reply. The loading dialog is cancelled on every response
	 * path, including a JSON error, and a network error shows its text in an OK dialog.
	 */
	public void getCustomerDetails() {
		try {
			pd = new CustomProgressDialog(context, "Loading...");
			pd.setIndeterminate(true);
			pd.setCancelable(false);
			pd.show();

			HashMap<String, String> urlPayload = new HashMap<String, String>();
			urlPayload.put("customerAccountNumber", customer_text.getText()
					.toString());

			MetaRequest myMetaRequest = new MetaRequest(Constant.CUST_DETAIL,
					new JSONObject(urlPayload),
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {

							try {
								String message = response.getString("message");
								status = response.getString("status");

								// Any status other than success shows the server's message, and no
								// statement is requested.
								if (status.equals("success")) {
									JSONObject jsonobj = response
											.getJSONObject("data");
									JSONObject jObjdata = jsonobj
											.getJSONObject("billingAccountDetails");
									Iterator<String> keys = jObjdata.keys();

									// only the first billing account is used
									if (keys.hasNext()) {
										String cid = keys.next();
										JSONObject jObjData = jObjdata
												.getJSONObject(cid);

										billacc_no = jObjData.getString("billingAccountNumber");

										// An empty account number ends the chain here without a
										// statement request; the dialog below is still cancelled.
										if (!billacc_no.equals("")) {
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													getAccountSummary();
												}
											});
										}

										// Keeps Globalclass in step with the customer number just
										// used for the request.
										final Globalclass gc = (Globalclass) getApplicationContext();
										if (customer_text.getText().toString()
												.equals("")) {
											customer_text.setText(gc
													.getAccountNo());
										}
										gc.setAccountNo(customer_text.getText()
												.toString());
									}

								} else {
									Function.showErrorToast(context, message);
								}

								pd.cancel();

							} catch (JSONException e) {
								e.printStackTrace();
								pd.cancel();
								Function.showErrorToast(context,
										e.getMessage());
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							pd.cancel();
							android.app.AlertDialog.Builder dlg = new android.app.AlertDialog.Builder(
									AccountSummaryActivity.this.context);
							dlg.setMessage(error.toString());
							dlg.setCancelable(false);
							dlg.setPositiveButton("OK", null);
							dlg.show();
						}
					}) {
				// Sends the token stored in Globalclass as the raw Authorization header value.
				@Override
				public Map<String, String> getHeaders() {
					HashMap<String, String> headers = new HashMap<String, String>();
					headers.put("Authorization", gc.getToken());
					return headers;
				}
			};

			// The timeout is 15 * 60 * 1000 = 900000 ms, that is 15 minutes, with at most one
			// retry and a backoff multiplier of 1.0.
			myMetaRequest.setRetryPolicy(new DefaultRetryPolicy(15 * 60 * 1000,
					1, 1.0f));
			AppController.getInstance(). addToRequestQueue(myMetaRequest);

		} catch (Exception e) {
			// Only failures while building or queueing the request reach here; response errors go
			// to the listeners above.
			Function.showErrorToast( context,e.getMessage());
		}
	}

	/**
	 * Requests the INR statement for billacc_no between the two date fields, which hold yyyy-MM-dd
	 * text from the picker, and fills the list with one map per entry. It needs billacc_no set by
	 * getCustomerDetails first.
	 */
	public void getAccountSummary() {
		try {
			
			progressDialog1 = new CustomProgressDialog(context, "Loading...");
			progressDialog1.setIndeterminate(true);
			progressDialog1.setCancelable(false);
			progressDialog1.show();

			
			HashMap<String, String> signupPayload = new HashMap<>();
			signupPayload.put("billingAccountNumber", billacc_no);
			signupPayload.put("fromDate", StartDate.getText().toString());
			signupPayload.put("toDate",EndDate.getText().toString());
			signupPayload.put("currencyName", "INR");
			
			
			MetaRequest myMetaRequest = new MetaRequest(Constant.accnt_statment_url, new JSONObject(signupPayload), new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							
							try {
								String message = response.getString("message");
								status = response.getString("status");
								if (status.equals("success")) {

									JSONObject jsonobj = response.getJSONObject("data");
									JSONArray jcustArray = jsonobj.getJSONArray("accountStatementVO");
									
									// Post dates arrive as yyyy-MM-dd and are shown as dd/MM/yyyy;
									// a date in another form throws ParseException, which is
									// caught below and stops the whole list from being built.
									SimpleDateFormat createDteFrmt = new  SimpleDateFormat("yyyy-MM-dd");
									SimpleDateFormat postDteFrmt = new  SimpleDateFormat("dd/MM/yyyy");
									
									String count = String.valueOf(jcustArray.length());
									
									// An empty array shows a toast and leaves any previous adapter
									// and rows in place.
									if(count.equals("0")){
										Function.showErrorToast(context,"No record found.");
									}else{									
									List<Map<String, String>> data = new ArrayList<Map<String, String>>();
									for (int k = 0; k < jcustArray.length(); k++) {
										
										JSONObject jobji = jcustArray.getJSONObject(k);
										String cdate = jobji.getString("postDate");
										Date date= createDteFrmt.parse(cdate);
										String dte = postDteFrmt.format(date);
									
										Map<String, String> datum = new HashMap<>();
										// The balance arrives as a string and is parsed to a
										// number for the sign test below.
										double balance = Double.parseDouble(jobji.getString("balance"));
											datum.put("no", jobji.getString("documentnumber"));
											datum.put("type", jobji.getString("documentType"));
											datum.put("desc", jobji.getString("remarks"));
											datum.put("date",dte );
										// The amount goes into the column named by type, and the
										// other column gets 0. A type that is neither DEBIT nor
										// CREDIT leaves both keys out, so those cells show blank.
										if(jobji.getString("type").equals("DEBIT")){
											datum.put("debit", jobji.getString("amount"));
											datum.put("credit", "0");
										}else if(jobji.getString("type").equals("CREDIT")){
											datum.put("debit", "0");
											datum.put("credit", jobji.getString("amount"));
										}
										// Rounds to two decimals, and the sign picks the suffix.
										// For example, 250 gives "250.00 Cr". -1234.5 becomes
										// "-1234.50", is negated as a float to 1234.5 and prints
										// as "1234.5 Dr", because String.valueOf drops the
										// two-decimal format. A zero balance adds no blnce key and
										// shows blank.
										String b= String.format(Locale.US, "%.2f", balance);
										float a = Float.valueOf(b);
										if(a > 0){
											datum.put("blnce",b+" Cr");
										}else if(a < 0){
											a=a*-1;
											datum.put("blnce",String.valueOf(a).toString()+" Dr");
										}
											data.add(datum);
											lv.setVisibility(View.VISIBLE);
										
									}
									
									// Keys in the from array map by position to the view ids in
									// the to array, so both arrays must keep the same order.
									SimpleAdapter adapter = new SimpleAdapter(AccountSummaryActivity.this, data,
			                                R.layout.newaccount_summary,
			                                new String[] {"no","type","desc","date", "debit","credit","blnce"},
			                                new int[] {R.id.docNo,R.id.docType,R.id.accnt_desc,R.id.aacont_date, R.id.accnt_debit,R.id.accnt_credit,R.id.accnt_blnc});

									lv.setAdapter(adapter);
									}
								} else {
									Function.showErrorToast(context,message);
								}
								
								progressDialog1.cancel();
	
							} catch (JSONException e) {
								e.printStackTrace();
								progressDialog1.cancel();
								Function.showErrorToast(context, e.getMessage());
							}catch (ParseException e) {
								e.printStackTrace();
								progressDialog1.cancel();
								Function.showErrorToast(context, e.getMessage());
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							progressDialog1.cancel();
							android.app.AlertDialog.Builder dlg = new android.app.AlertDialog.Builder(
									AccountSummaryActivity.this.context);
							dlg.setMessage(error.toString());
							dlg.setCancelable(false);
							dlg.setPositiveButton("OK", null);
							dlg.show();
						}
					}) {
				@Override
				public Map<String, String> getHeaders() {
					HashMap<String, String> headers = new HashMap<String, String>();
					headers.put("Authorization", gc.getToken());
					return headers;
				}
				
				
			};

			// Same 15 minute timeout and single retry as the customer detail request.
			myMetaRequest.setRetryPolicy(new DefaultRetryPolicy(15 * 60 * 1000,1, 1.0f));
			AppController.getInstance(). addToRequestQueue(myMetaRequest);

		} catch (Exception e) {
			Function.showErrorToast( context,e.getMessage());
		}
	}
	
	/**
	 * Date picker used for both date fields; the host sets the flag before show, and onDateSet
	 * writes into the matching static field. Each time it opens, it starts on today's date.
	 */
	public static class DatePickerDialogFragment extends DialogFragment
			implements DatePickerDialog.OnDateSetListener {
		/**
		 * 0 selects StartDate and 1 selects EndDate; any other value makes onDateSet drop the
		 * chosen date.
		 */
		private int flag = 0;
		public static final int FLAG_START_DATE = 0;
		public static final int FLAG_END_DATE = 1;

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the current date as the default date in the picker
			final Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);

			// Create a new instance of DatePickerDialog and return it
			return new DatePickerDialog(getActivity(), this, year,
					month, day);
		}

		public void setFlag(int flag) {
			this.flag = flag;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// Write the chosen date into the start or end field
			Calendar cal = Calendar.getInstance();
			// Picker months are zero-based, as Calendar's are, so they pass through unchanged; the
			// yyyy-MM-dd text is what getAccountSummary sends as fromDate and toDate.
			cal.set(year, month, day);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			switch (flag) {
			case FLAG_START_DATE:
				StartDate.setText(sdf.format(cal.getTime()));
				break;
			case FLAG_END_DATE:
				EndDate.setText(sdf.format(cal.getTime()));
				break;
			default:

				break;
			}
		}
	}

}
