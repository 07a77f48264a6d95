/*
 * This activity takes account and service details from the intent that launched it and loads the
 * "limited" plans for that service from the server. It lists the plans that cost more than zero
 * and whose names do not start with LEAS. Tapping a row's button copies that row's plan id, name
 * and price into activity fields and calls getAmount. getAmount posts the plan and service number
 * to a second endpoint. When a non-empty totalAmount comes back, it starts NewRenewActivity with
 * that total and the values read in onCreate. Both requests send the Globalclass token as the
 * Authorization header.
 */
package com.garrinor.edgeplus;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garrinor.edgeplus.adapters.TopUp;
import com.garrinor.edgeplus.function.AppController;
import com.garrinor.edgeplus.function.Constant;
import com.garrinor.edgeplus.function.CustomProgressDialog;
import com.garrinor.edgeplus.function.Function;
import com.garrinor.edgeplus.function.Globalclass;
import com.garrinor.edgeplus.volley.MetaRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LimitedActivity extends AppCompatActivity {

	Context context;
	ListView list;
	LinearLayout ly;
	CustomProgressDialog pDialog;
	/**
	 * Only this value is checked before the plan list is loaded. If it is empty, no request is
	 * made and the list stays blank.
	 */
	String accnt = "";
	Globalclass gc;
	/**
	 * PlanName, PlanPrice and PlanId are written by a row's click listener and then read by
	 * getAmount. The click must therefore happen before the amount request is built.
	 */
	String PlanName = "";
	String PlanPrice = "";
	String unit_id="";
	/**
	 * Each response in either request overwrites this value.
	 */
	String status = "";
	String service_no = "";
	String bill_no = "";
	String ex_date = "";
	String total_amout = "";
	String PlanId = "";
	String partner_no = "";
	String OID = "";
	String currncy = "";
	String isadvance = "";
	String con_type = "";
	String  userID= "";
	String exUserID= "";
	String ioID= "";



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_limited);
		context = LimitedActivity.this;
		ly = (LinearLayout) findViewById(R.id.layoutnew);
		list = (ListView) findViewById(R.id.listview1);
		Intent intent = getIntent();
		accnt = intent.getExtras().getString("ACCNT");
		service_no = intent.getExtras().getString("SERVICE");
		bill_no = intent.getExtras().getString("BILLING");
		ex_date = intent.getExtras().getString("EX_DATE");
		partner_no = intent.getExtras().getString("partner_no");
		OID = intent.getExtras().getString("oid");
		currncy = intent.getExtras().getString("currncy");
		isadvance = intent.getExtras().getString("isadvance");
		con_type = intent.getExtras().getString("connection_type");
		unit_id = intent.getExtras().getString("unit_id");

		userID = intent.getExtras().getString("userID");
		exUserID = intent.getExtras().getString("exUserID");
		ioID = intent.getExtras().getString("ioID");


		gc = (Globalclass) getApplicationContext();

		if (Function.isOnline(context)) {

			if(!accnt.equals("")) {

				// onCreate already runs on the UI thread, so the Runnable runs at once rather than
				// later.
				runOnUiThread(new Runnable() {
					public void run() {
						getPlanList();
					}
				});
			}
		}
		else
		{
			Function.showErrorToast(context, "No Internet Connection.");
		}

	}


	public void getPlanList() {

		try {
			if (Function.isOnline(context)) {

				pDialog = new CustomProgressDialog(this, "Loading...");
				pDialog.setIndeterminate(true);
				pDialog.setCancelable(false);
				pDialog.show();

				// Apart from the account, partner, organization, service number and connection
				// type taken from the intent, every value in this body is a fixed string.
				Map<String, String> jsonParams = new HashMap<String, String>();
				jsonParams.put("addServiceType","PLAN_TYPE");
				jsonParams.put("addServiceValue","limited");
				jsonParams.put("planHierarchyNode", "");
				jsonParams.put("partnerAccNumber", partner_no);
				jsonParams.put("serviceType", "");
				jsonParams.put("organizationId", OID);
				jsonParams.put("serviceInstanceNumber",service_no);
				jsonParams.put("planType", "");
				jsonParams.put("planName", "");
				jsonParams.put("searchPlan", "");
				jsonParams.put("chargingPattern", "CST01");
				jsonParams.put("customerAccountNumber",accnt);
				jsonParams.put("modulename", "RENEWAL");
				jsonParams.put("customerTypeId", "CUSTOMER_TYPE");
				jsonParams.put("customerTypeValue", con_type);
				jsonParams.put("isLeaseline", "");
				jsonParams.put("leaselinePriceAmount", "");

				Log.d("limited",jsonParams.toString());


				// The anonymous subclass below only adds the Authorization header. The URL, JSON
				// body and both listeners are passed in here.
				MetaRequest jsonRequest = new MetaRequest(Constant.URL,
						new JSONObject(jsonParams),
						new Response.Listener<JSONObject>() {

							@Override
							public void onResponse(JSONObject response) {
								try {
									String message = response.getString("message");
									status = response.getString("status");


									if (status.equals("success")) {


										JSONArray mJsonArray = response.getJSONArray("data");

										final ArrayList<HashMap<String, String>> Items = new ArrayList();

										TopUp_Details1 adapter = new TopUp_Details1(LimitedActivity.this, Items, R.layout.topup_details, new String[]{"name", "validity", "price", "ID",}, new int[]{R.id.currnt_plnname1, R.id.currnt_validity1, R.id.current_price11, R.id.newplan_code});

										for (int i = 0; i < mJsonArray.length(); i++) {

											double amt;

											JSONObject mJsonObject = mJsonArray.getJSONObject(i);

											// The amount arrives as a string and is parsed to
											// decide whether the plan is shown. For example, "0"
											// is dropped, and "250.00" is kept unless the plan
											// name starts with LEAS.
											amt = Double.parseDouble(mJsonObject.getString("amount"));

											// skip free plans and leaseline plans
											if(amt>0 && !mJsonObject.getString("planName").startsWith("LEAS")) {

												// Each kept plan becomes one row, built from
												// planName, packageValidityDays, amount and planId.
												adapter.add(new TopUp(mJsonObject.getString("planName"), mJsonObject.getString("packageValidityDays"), mJsonObject.getString("amount"), mJsonObject.getString("planId")));

											}
										}
										// The adapter is attached only after the loop, so each
										// call to getPlanList replaces the list with a fresh
										// adapter.
										list.setAdapter(adapter);


									}
									else {

										// On any status other than success, the server's message
										// is shown in a long snackbar. Its Dismiss action has an
										// empty listener, so tapping it only closes the snackbar.
										Snackbar snackbar = Snackbar.make(ly, message, Snackbar.LENGTH_LONG).setAction("Dismiss", new View.OnClickListener() {
											@Override
											public void onClick(View view) {

											}
										});

										View sbView = snackbar.getView();
										TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
										textView.setTextColor(Color.CYAN);
										snackbar.setActionTextColor(Color.RED);
										snackbar.show();
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}
								// This line sits after the catch, so the dialog is closed on
								// success, on a non-success status and after a JSONException.
								pDialog.cancel();

							}
						}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						pDialog.cancel();
						// Transport or HTTP failures show the Volley error text in a dialog that
						// can only be closed with OK.
						AlertDialog.Builder builder = new AlertDialog.Builder(LimitedActivity.this);
						builder.setMessage(error.toString());
						builder.setCancelable(false);
						builder.setPositiveButton(
								"OK",
								null);
						builder.show();

					}
				}) {
					@Override
					public Map<String, String> getHeaders() {
						HashMap<String, String> headers = new HashMap<>();
						// Volley reads the headers when it sends the request, so the token is the
						// one Globalclass holds at send time.
						headers.put("Authorization", gc.getToken());
						return headers;
					}
				};

				// The first attempt times out after 15 × 60000 = 900000 ms, or 15 minutes.
				// Volley's DefaultRetryPolicy then allows one retry, and with a multiplier of 1
				// that retry's timeout doubles to 30 minutes.
				jsonRequest.setRetryPolicy(new DefaultRetryPolicy(15 * 60000,
						1,
						1));
				AppController.getInstance().addToRequestQueue(jsonRequest);
			} else {
				Function.showErrorToast(context, "No Internet Connection.");
			}
		} catch (Exception ex) {
			// This catch only covers building and queuing the request. Failures inside the
			// listeners are handled there.
			Function.showErrorToast(context, ex.getMessage());
		}

	}



	/**
	 * This adapter keeps its rows in Item_List alongside ArrayAdapter's own storage. getCount and
	 * getItem answer from Item_List.
	 */
	public class TopUp_Details1 extends ArrayAdapter<TopUp> {
		private List Item_List = new ArrayList();
		ArrayList<Boolean> positionArray;
		private Context context;
		boolean[] itemChecked;
		private PackageManager pm;


		public TopUp_Details1(Context context, ArrayList<HashMap<String, String>> Items, int resourceId, String[] from, int[] to) {
			super(context, resourceId);
			this.context = context;
			// Item_List is still empty at this point, so itemChecked and positionArray both start
			// with zero entries.
			this.itemChecked = new boolean[Item_List.size()];
			this.pm = context.getPackageManager();
			positionArray = new ArrayList<Boolean>(Item_List.size());
			for (int i = 0; i < Item_List.size(); i++) {
				positionArray.add(false);
			}

		}

		/**
		 * Adding to both lists keeps Item_List in step with the parent's storage. The parent's add
		 * also tells the attached list that the data changed.
		 */
		public void add(TopUp object) {
			Item_List.add(object);
			super.add(object);
		}


		@Override
		public int getCount() {
			return Item_List.size();
		}

		@Override
		public TopUp getItem(int index) {
			return (TopUp) Item_List.get(index);
		}

		// a view holder pattern
		@SuppressWarnings("unused")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final CardViewHolder viewHolder;
			final View view;
			// create a new view of my layout and inflate it in the row
			if (convertView == null) {

				LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.topup_details, parent, false);

				viewHolder = new CardViewHolder();


				viewHolder.plnName = (TextView) view.findViewById(R.id.currnt_plnname1);
				viewHolder.price = (TextView) view.findViewById(R.id.current_price11);
				viewHolder.validity = (TextView) view.findViewById(R.id.currnt_validity1);
				viewHolder.plancode = (TextView) view.findViewById(R.id.newplan_code);
				viewHolder.planRate = (TextView) view.findViewById(R.id.planrate);
				viewHolder.btn = (Button) view.findViewById(R.id.topupbtn1);

				view.setTag(viewHolder);
			} else {
				view = convertView;
				viewHolder = (CardViewHolder) view.getTag();
			}

			// Every bind overwrites all four texts, so a recycled row never shows values from its
			// previous plan.
			final TopUp mTopUp = getItem(position);

			viewHolder.plnName.setText(mTopUp.getPlanName());
			viewHolder.price.setText(mTopUp.getPrice());
			viewHolder.validity.setText(mTopUp.getValidity());
			viewHolder.plancode.setText(mTopUp.getPlanId());

			// The listener is replaced on every bind, so a recycled row's button always acts on
			// the plan it now shows.
			viewHolder.btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// The values are read back from this row's text views, and these hold the
					// TopUp fields set just above.
					PlanId= viewHolder.plancode.getText().toString();
					PlanName= viewHolder.plnName.getText().toString();
					PlanPrice= viewHolder.price.getText().toString();

					// The request goes ahead if either the price or the name is non-empty. It does
					// not need both.
					if (!PlanPrice.equals("") || !PlanName.equals("")) {
						runOnUiThread(new Runnable() {
							public void run() {
								getAmount();
							}
						});
					}
				}
			});

			return view;
		}

		class CardViewHolder {
			TextView plnName;
			TextView price;
			TextView validity;
			TextView plancode;
			TextView planRate;
			Button btn;
		}
	}


	public void getAmount() {

		try {
			if (Function.isOnline(context)) {


				// This dialog is local and final so that both listeners can close it.
				final CustomProgressDialog customProgressDialog=new CustomProgressDialog(context,"Loading...");
				customProgressDialog.setCancelable(false);
				customProgressDialog.show();
				// The body has the form
				// {"chargeDetails":[{"packageName":PlanName,"price":PlanPrice}],"serviceInstanceNumber":service_no}.
				// If a put fails, the error is only logged, and a partly filled object is still
				// sent.
				JSONObject jsonObject = new JSONObject();
				JSONObject jsonObject1 = new JSONObject();
				try {
					jsonObject1.put("packageName", PlanName);
					jsonObject1.put("price", PlanPrice);
					JSONArray jsonnArray = new JSONArray();
					jsonnArray.put(jsonObject1);
					jsonObject.put("chargeDetails", jsonnArray);
					jsonObject.put("serviceInstanceNumber", service_no);
					Log.d("Request123456", jsonObject.toString());

				} catch (JSONException e1) {

					e1.printStackTrace();
				}

				MetaRequest jsonRequest = new MetaRequest(Constant.AMOUT_URL,
						jsonObject,
						new Response.Listener<JSONObject>() {

							@Override
							public void onResponse(JSONObject response) {
								try {
									String message = response.getString("message");
									status = response.getString("status");

									if (status.equals("success")) {

										JSONArray mJsonArray = response.getJSONArray("data");

										// Each data entry with a non-empty totalAmount starts its
										// own NewRenewActivity. Three such entries would start
										// three activities, and total_amout keeps the last one.
										for (int i = 0; i < mJsonArray.length(); i++) {
											JSONObject mJsonObject = mJsonArray.getJSONObject(i);

											total_amout=mJsonObject.getString("totalAmount");

											if(!total_amout.equals("")) {

												Intent intent = new Intent(LimitedActivity.this, NewRenewActivity.class);
												// These extra keys differ from the ones read in
												// onCreate, for example "Accnt" here against "ACCNT"
												// there. The receiving activity has to use these
												// names.
												intent.putExtra("total_amount", total_amout);
												intent.putExtra("Accnt", accnt);
												intent.putExtra("Service", service_no);
												intent.putExtra("bill", bill_no);
												intent.putExtra("date", ex_date);
												intent.putExtra("name", PlanName);
												intent.putExtra("price", PlanPrice);
												intent.putExtra("ID", PlanId);
												intent.putExtra("partnerNo", partner_no);
												intent.putExtra("oid",OID);
												intent.putExtra("currncy",currncy);
												intent.putExtra("isadvance",isadvance);
												intent.putExtra("unit_id",unit_id);
												intent.putExtra("userID",userID);
												intent.putExtra("exUserID",exUserID);
												intent.putExtra("ioID",ioID);

												startActivity(intent);
											}
										}


									} else {
										Function.showErrorToast(context, message);

									}


								} catch (JSONException e) {

									e.printStackTrace();
								}
								// As in getPlanList, the dialog is closed after the try block, so
								// it closes on every path that reaches the response listener.
								customProgressDialog.dismiss();
							}
						}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						customProgressDialog.dismiss();
						// Request failures show Volley's error text in a dialog that stays open
						// until OK is tapped.
						AlertDialog.Builder builder = new AlertDialog.Builder(LimitedActivity.this);
						builder.setMessage(error.toString());
						builder.setCancelable(false);
						builder.setPositiveButton(
								"OK",
								null);
						builder.show();

					}
				}) {
					@Override
					public Map<String, String> getHeaders() {
						HashMap<String, String> headers = new HashMap<>();
						headers.put("Authorization", gc.getToken());
						return headers;
					}
				};

				// This uses the same policy as the plan request: a 15-minute first attempt and one
				// retry at double the timeout.
				jsonRequest.setRetryPolicy(new DefaultRetryPolicy(15 * 60000,
						1,
						1));
				AppController.getInstance().addToRequestQueue(jsonRequest);
			} else {
				Function.showErrorToast(context, "No Internet Connection.");
			}
		} catch (Exception ex) {
			Function.showErrorToast(context, ex.getMessage());
		}

	}


}
