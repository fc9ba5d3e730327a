/*
 * Shows short on-screen messages: plain toasts reuse one cached Toast, so a new call changes its
 * text instead of queuing another, purchase results use DToast with a centered custom layout, and
 * a top-placed custom toast reuses its inflated view.
 */
package com.sysavan.medialib.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dovar.dtoast.DToast;
import com.sysavan.medialib.R;
import com.sysavan.medialib.ui.MediaApplication;

public class ToastUtils {
	/**
	 * Built on the first call from the application context, then reused.
	 */
	private static Toast mToast;
	private static Toast mUpdateToast;

	public static void showToast(CharSequence text, int duration) {
		if (mToast == null) {
			mToast = Toast.makeText(MediaApplication.mContext, text, duration);
		} else {
			mToast.setText(text);
			mToast.setDuration(duration);
		}
		mToast.show();
	}

	public static void showToast(CharSequence text) {
		showToast(text, Toast.LENGTH_SHORT);
	}

	public static void showBuySuc(Context context, CharSequence text) {
		// Each call builds a new DToast; text must be non-null because toString is called on it.
		DToast.make(context)
				.setView(View.inflate(context, R.layout.dialog_pay_suc, null))
				.setText(R.id.text, text.toString())
				.setGravity(Gravity.CENTER,0, 0)
				.show();
	}

	public static void showBuyFail(Context context, CharSequence text) {
		DToast.make(context)
				.setView(View.inflate(context, R.layout.dialog_pay_fail, null))
				.setText(R.id.text,  text.toString())
				.setGravity(Gravity.CENTER, 0, 0)
				.show();
	}

	public static void myToast(String str, Activity activity) {
		try {
			if (mUpdateToast == null) {
				mUpdateToast = Toast.makeText(MediaApplication.mContext, str,
						Toast.LENGTH_SHORT);
				// Inflated only once; later calls find tv_message in the cached view, so the
				// activity passed later only sets the offset.
				LinearLayout llToast = (LinearLayout) activity.getLayoutInflater()
						.inflate(R.layout.layout_toast_remind, null);

				TextView tvMsg = llToast
						.findViewById(R.id.tv_message);
				tvMsg.setText(str);
				mUpdateToast.setView(llToast);
			} else {
				TextView tvMsg = mUpdateToast.getView()
						.findViewById(R.id.tv_message);
				tvMsg.setText(str);
				mUpdateToast.setDuration(Toast.LENGTH_SHORT);
			}
			// Sets a 60dp top offset, converted to pixels for this activity, on every call.
			mUpdateToast.setGravity(Gravity.TOP, 0,
					DensityUtils.dip2px(activity, 60.0F));

			mUpdateToast.show();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
