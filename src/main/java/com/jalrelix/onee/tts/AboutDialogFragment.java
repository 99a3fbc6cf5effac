package com.jalrelix.onee.tts;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.jalrelix.onee.spanish.R;

/**
 * The EULA dialog that DialogEulaActivity shows. Accept stores DialogEulaActivity.eulaKey as true
 * and finishes with result 2 (MActivity then checks the engines). Decline, back or touching
 * outside finishes with result 0 (MActivity exits).
 */
public class AboutDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

	public static AboutDialogFragment newInstance() {
		return new AboutDialogFragment();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.app_name)
				.setMessage(R.string.eula)
				.setPositiveButton(R.string.accept, this)
				.setNegativeButton(R.string.decline, this)
				.create();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			DialogEulaActivity.preferences.edit().putBoolean(DialogEulaActivity.eulaKey, true).commit();
			getActivity().setResult(2);
		} else {
			getActivity().setResult(0);
		}
		getActivity().finish();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		getActivity().setResult(0);
		getActivity().finish();
	}
}
