/*
 * Shows a two-tab screen, UNLIMITED and LIMITED, where each tab runs its own activity. Both
 * activities get the same account values, copied from the launching intent under renamed keys. The
 * launching intent must carry extras, or the first getExtras call fails.
 */
package com.garrinor.edgeplus;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

@SuppressWarnings("deprecation")
public class RenewChangeActivity extends TabActivity
{
	/**
	 * Each constant is both a tab's tag and its visible label.
	 */
	private static final String UNLIMITED = "UNLIMITED";
	private static final String LIMITED = "LIMITED";
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_renew_change);
		

		Intent main=getIntent();
		// A key that is missing yields null, and that null is passed on unchanged to both tabs.
		String accnt=main.getExtras().getString("ACCOUNT");
		String serv=main.getExtras().getString("Servc_no");
		String exdate=main.getExtras().getString("Ex_Date");
		String bill_acno=main.getExtras().getString("Bill_Acc_No");
		String part_no=main.getExtras().getString("Partner_no");
		String currency=main.getExtras().getString("currncy");
		String o_id=main.getExtras().getString("o_id");
		String isadvnc=main.getExtras().getString("isadvance");
		String conn_type=main.getExtras().getString("connection_type");
		
		// Setting Unlimited Tab 
		TabHost tabHost = getTabHost();
		TabHost.TabSpec unlimitedspec= tabHost.newTabSpec(UNLIMITED);
		unlimitedspec.setIndicator(UNLIMITED, getResources().getDrawable(R.drawable.ic_launcher));
		// Keys are renamed on the way through, for example "ACCOUNT" to "ACCNT", "Servc_no" to
		// "SERVICE" and "o_id" to "oid"; unit_id, userID, exUserID and ioID keep their names.
		Intent unlimitedIntent = new Intent(this,UnlimitedActivity.class);
		unlimitedIntent.putExtra("ACCNT", accnt);
		unlimitedIntent.putExtra("SERVICE", serv);
		unlimitedIntent.putExtra("EX_DATE", exdate);
		unlimitedIntent.putExtra("BILLING", bill_acno);
		unlimitedIntent.putExtra("partner_no", part_no);
		unlimitedIntent.putExtra("currncy", currency);
		unlimitedIntent.putExtra("oid",o_id);
		unlimitedIntent.putExtra("isadvance", isadvnc);
		unlimitedIntent.putExtra("connection_type", conn_type);
		unlimitedIntent.putExtra("unit_id", main.getExtras().getString("unit_id") );
		unlimitedIntent.putExtra("userID", main.getExtras().getString("userID") );
		unlimitedIntent.putExtra("exUserID", main.getExtras().getString("exUserID") );
		unlimitedIntent.putExtra("ioID", main.getExtras().getString("ioID") );
		// With an intent as content, TabHost runs UnlimitedActivity inside this tab.
		unlimitedspec.setContent(unlimitedIntent);
		tabHost.addTab(unlimitedspec);

		// Setting LIMITED Tab 
		TabHost.TabSpec limitedspec= tabHost.newTabSpec(LIMITED);
		limitedspec.setIndicator(LIMITED, getResources().getDrawable(R.drawable.ic_launcher));
		// Gets exactly the same extras as the unlimited tab, so both tabs start from identical
		// account data.
		Intent limitedIntent = new Intent(this,LimitedActivity.class);
		limitedIntent.putExtra("ACCNT", accnt);
		limitedIntent.putExtra("SERVICE", serv);
		limitedIntent.putExtra("EX_DATE", exdate);
		limitedIntent.putExtra("BILLING", bill_acno);
		limitedIntent.putExtra("partner_no", part_no);
		limitedIntent.putExtra("currncy", currency);
		limitedIntent.putExtra("oid",o_id );
		limitedIntent.putExtra("isadvance", isadvnc);
		limitedIntent.putExtra("connection_type", conn_type);
		limitedIntent.putExtra("unit_id", main.getExtras().getString("unit_id") );
		limitedIntent.putExtra("userID", main.getExtras().getString("userID") );
		limitedIntent.putExtra("exUserID", main.getExtras().getString("exUserID") );
		limitedIntent.putExtra("ioID", main.getExtras().getString("ioID") );
		limitedspec.setContent(limitedIntent);
		tabHost.addTab(limitedspec);

	}
}
