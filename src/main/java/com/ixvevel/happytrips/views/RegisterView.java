/*
 * Builds the sign-up form and sends a registration request through SSOManager. getNewView inflates
 * the register layout and wires the fields and the register button. A tap runs checkInfoFilled,
 * which copies the inputs into fields and validates them in order. Only if every check passes does
 * registerUser show a progress dialog and call signUpWithIndiaTimes. The callback reads the
 * response's "message" and either hands the email and password to LoginActivity or shows a toast
 * for a taken email or display name.
 */
package com.ixvevel.happytrips.views;

import android.content.Context;
import android.graphics.Typeface;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sso.library.interfaces.VolleyInterface;
import com.sso.library.manager.SSOManager;
import com.ixvevel.happytrips.activity.LoginActivity;
import com.ixvevel.happytrips.utils.ConstantFunction;
import com.ixvevel.wayanad_guide.R;

import org.json.JSONObject;

public class RegisterView extends BaseView {

	/**
	 * Spacer at the top of the form whose height is set from ConstantFunction.getTopMargin.
	 */
	private View dummyView;
	private EditText user_name;
	private EditText user_email;
	private EditText password, conf_password;
	/**
	 * Filled by checkInfoFilled and later read by the sign-up callback, so they hold the values
	 * from the last validation.
	 */
	private String userName, emailId;
	private String user_password;
	private String user_conf_password;

	private TextView register;

	public RegisterView(Context mContext) {
		super(mContext);
	}

	@Override
	public View getNewView(int pLayoutResourceId, ViewGroup pParent) {
		// The passed layout id is ignored; this view always inflates register_view.
		View view = super.getNewView(R.layout.register_view, pParent);

		initId(view);

		return view;
	}

	private void initId(View view) {
		user_name = (EditText) view.findViewById(R.id.user_name);
		user_email = (EditText) view.findViewById(R.id.user_email);
		password = (EditText) view.findViewById(R.id.password);
		// The password fields keep the default typeface while PasswordTransformationMethod masks
		// the typed characters.
		password.setTypeface(Typeface.DEFAULT);
		password.setTransformationMethod(new PasswordTransformationMethod());
		conf_password = (EditText) view.findViewById(R.id.conf_password);
		conf_password.setTypeface(Typeface.DEFAULT);
		conf_password
				.setTransformationMethod(new PasswordTransformationMethod());
		dummyView = view.findViewById(R.id.dummyview);
		// The cast requires the spacer's parent to be a LinearLayout.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dummyView
				.getLayoutParams();
		params.height = ConstantFunction.getTopMargin(getContext());
		dummyView.setLayoutParams(params);

		register = (TextView) view.findViewById(R.id.register);

		register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				registerUser();
			}
		});
	}

	/**
	 * mContext must be a LoginActivity, because the progress dialog and the success handoff are
	 * cast to it.
	 */
	final void registerUser() {
		if (checkInfoFilled()) {
			((LoginActivity) mContext).showProgressDialog(false,
					"Registering...");
			// The email and password sent here are the values checkInfoFilled just captured, and
			// the same pair is passed to registration_success on success.
			SSOManager.getInstance().signUpWithIndiaTimes(mContext, emailId,
					user_password, userName, new VolleyInterface() {

						@Override
						public void onSuccessfulResult(Object pobject) {
							((LoginActivity) mContext).dismissProgressDialog();

							try {
								if (pobject != null) {
									JSONObject responseObj = new JSONObject(
											pobject.toString());
									// getString throws if "message" is missing. That is caught
									// below, which shows the failure toast.
									String msg = responseObj
											.getString("message");
									// The comparison ignores case, so "Success" and "SUCCESS" also
									// count as success.
									if (msg != null
											&& msg.equalsIgnoreCase("success")) {
										((LoginActivity) mContext)
												.registration_success(emailId,
														user_password);
									} else {
										// optString yields an empty string, not null, for a
										// missing key, so these branches turn on the text alone;
										// if neither "email" nor "display_name" reads "Already
										// Exists", no message is shown.
										String message = null;
										if ((message = responseObj
												.optString("email")) != null
												&& message
														.equalsIgnoreCase("Already Exists")) {
											if (mContext != null)
												Toast.makeText(
														mContext,
														"Email address already exist",
														Toast.LENGTH_SHORT)
														.show();

										} else if (responseObj
												.optString("display_name") != null
												&& responseObj.optString(
														"display_name")
														.equalsIgnoreCase(
																"Already Exists")) {
											if (mContext != null)
												Toast.makeText(mContext,
														"Display name already exist",
														Toast.LENGTH_SHORT)
														.show();
										}
									}
								}
							} catch (Exception MyException) {
								// Parse errors are logged and reported. The progress dialog was
								// already dismissed above.
								MyException.printStackTrace();
								Toast.makeText(mContext, "Registration failed. Please try again.",
										Toast.LENGTH_SHORT).show();
							}
						}

					});
		}
	}

	/**
	 * Checks name, email, password, confirmation and then that both passwords match, in that
	 * order. It stops at the first failure, focuses that field and shows its toast, so only one
	 * problem is reported per tap.
	 */
	private boolean checkInfoFilled() {
		boolean isInfoFiled = false;
		userName = user_name.getText().toString();
		emailId = user_email.getText().toString();
		user_password = password.getText().toString();
		user_conf_password = conf_password.getText().toString();
		if (!ConstantFunction.isValueValid(userName)) {
			user_name.requestFocus();
			Toast.makeText(mContext,
					mContext.getResources().getString(R.string.valid_name),
					Toast.LENGTH_SHORT).show();
		} else if (!ConstantFunction.isEmailValid(emailId)) {
			user_email.requestFocus();
			Toast.makeText(mContext,
					mContext.getResources().getString(R.string.valid_email),
					Toast.LENGTH_SHORT).show();
		} else if (!ConstantFunction.isValueValid(user_password)) {
			password.requestFocus();
			Toast.makeText(mContext,
					mContext.getResources().getString(R.string.valid_password),
					Toast.LENGTH_SHORT).show();
		} else if (!ConstantFunction.isValueValid(user_conf_password)) {
			conf_password.requestFocus();
			Toast.makeText(
					mContext,
					mContext.getResources().getString(
							R.string.valid_confpassword), Toast.LENGTH_SHORT)
					.show();
		} else if (!user_password.equals(user_conf_password)) {
			conf_password.requestFocus();
			Toast.makeText(mContext,
					mContext.getResources().getString(R.string.password_mismatch),
					Toast.LENGTH_SHORT).show();
		} else {
			isInfoFiled = true;
		}
		return isInfoFiled;
	}
}
