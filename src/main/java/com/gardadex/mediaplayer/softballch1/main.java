package com.gardadex.mediaplayer.softballch1;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import christie.andrew.ServerHandler;

import java.net.URI;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class main extends Activity implements View.OnClickListener {
	/**
	 * Latest registration dialog; the submit and cancel listeners read this field when clicked,
	 * not when created.
	 */
	Dialog dl;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectionscreen);
	}

	@Override
	public void onResume() {
		super.onResume();

		Button currentButton;
		// Done on every resume; setting a listener again replaces the previous one.
		currentButton = (Button) findViewById(R.id.PlayButton);
		currentButton.setOnClickListener(this);

		currentButton = (Button) findViewById(R.id.RegisterButton);
		currentButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == findViewById(R.id.PlayButton)) { // if playButton was clicked
			Intent mediaPlayer = new Intent();
			mediaPlayer.setClassName("com.gardadex.mediaplayer.softballch1",
					"com.gardadex.mediaplayer.softballch1.B2MediaPlayer");
			startActivity(mediaPlayer);
		}

		else if (v == findViewById(R.id.RegisterButton)) { // if registerButton
															// was clicked
			dl = new Dialog(this);

			dl.setTitle("Enter your registration information");
			// Must come before the findViewById calls on the dialog, which look inside this
			// layout.
			dl.setContentView(R.layout.dialog); // show dialog layout

			((EditText) dl.findViewById(R.id.email)).setText(""); // clear
																	// contents
																	// of e-mail
																	// field
			((EditText) dl.findViewById(R.id.orgCode)).setText(""); // clear
																	// contents
																	// of
																	// Organization
																	// Code field
			((EditText) dl.findViewById(R.id.orgCode)).setText(""); // clear
																	// contents
																	// of
																	// Organization
																	// Code field

			Button bSubmit = (Button) dl.findViewById(R.id.SubmitReg);
			bSubmit.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// get all of the data to return in the POST
					EditText inputBox1 = (EditText) dl
							.findViewById(R.id.email);
					String email = inputBox1.getText().toString();

					EditText inputBox2 = (EditText) dl
							.findViewById(R.id.orgCode);
					String orgCode = inputBox2.getText().toString();

					EditText inputBox3 = (EditText) dl
							.findViewById(R.id.orderID);
					String orderID = inputBox3.getText().toString();

					// display a toast if the user enters an incorrect E-mail
					// Address.
					if (!isValidEmailAddress(email)) {
						// Only the first failing check is reported: email, then org code, then
						// order ID.
						Toast.makeText(dl.getContext(),
								"Error: Invalid E-mail Address",
								Toast.LENGTH_LONG).show();
					} else if (!isAlphaNumberic(orgCode)) {
						// An empty string passes isAlphaNumberic, so a blank org code or order ID
						// is accepted.
						Toast.makeText(dl.getContext(),
								"Error: Invalid Organization Code",
								Toast.LENGTH_LONG).show();
					} else if (!isAlphaNumberic(orderID)) {
						Toast.makeText(dl.getContext(),
								"Error: Invalid Order ID", Toast.LENGTH_LONG)
								.show();
					} else {
						// send the data to the server.
						String[] fields = { "email", "promo", "orderNumber",
								"app" };
						// Order must match fields, since postToHTTP pairs them by position.
						String[] data = { email, orgCode, orderID,
								getString(R.string.appCode) };
						// Android forbids network access on the UI thread, so the post runs on its own
						// thread and the reply is shown back on the UI thread.
						new Thread(new Runnable() {
							@Override
							public void run() {
								// Blocks this thread until the server answers; trim drops the newline
								// added while reading the body.
								String response = ServerHandler.postToHTTP(URI
										.create(getString(R.string.ServerName)), fields,
										data).trim();

								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// display server response and kill dialog if
										// registration was successful.
										if (response
												.equals("Registration submitted successfully, you will be notified by e-mail once your registration has been processed.")) {
											// Success is detected only by exact text; anything else, including the
											// connection error text, leaves the dialog open.
											Toast.makeText(dl.getContext(), response,
													Toast.LENGTH_LONG).show();
											dl.dismiss();
										} else {
											Toast.makeText(dl.getContext(), response,
													Toast.LENGTH_LONG).show();
										}
									}
								});
							}
						}).start();
					}
				}
			});

			Button bCancel = (Button) dl.findViewById(R.id.CancelReg);
			bCancel.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EditText inputBox1 = (EditText) dl
							.findViewById(R.id.email);
					EditText inputBox2 = (EditText) dl
							.findViewById(R.id.orgCode);
					EditText inputBox3 = (EditText) dl
							.findViewById(R.id.orderID);

					// reset the text fields to blank before closing the dialog.
					inputBox1.setText("");
					// Cleared before dismissing so a reopened dialog starts blank.
					inputBox2.setText("");
					inputBox3.setText("");

					dl.dismiss(); // kill the dialog.
				}
			});

			dl.show();
		}
	}

	public boolean isValidEmailAddress(String emailAddress) {
		String expression = "^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,}$";
		Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(emailAddress);
		return matcher.matches();
	}

	public boolean isAlphaNumberic(String checkString) {
		// Zero or more ASCII letters or digits; spaces, punctuation and accented letters fail.
		String expression = "([A-Z]|[a-z]|[0-9])*";
		Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(checkString);
		return matcher.matches();
	}
}
