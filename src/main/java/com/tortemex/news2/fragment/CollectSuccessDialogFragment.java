package com.tortemex.news2.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.tortemex.news2.R;
import com.tortemex.news2.usercenter.activity.AccountLoginActivity;

/**
 * Shown once after the first collection of a user not logged in: the collection is kept on this
 * phone; logging in keeps it for the account. The arguments (e.g. "ifeng.page.attribute.ref") go
 * on to the login page.
 */
public class CollectSuccessDialogFragment extends DialogFragment {

    public static CollectSuccessDialogFragment newInstance() {
        return new CollectSuccessDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.collect_success_login_hint)
                .setPositiveButton(R.string.collect_success_login, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getActivity(), AccountLoginActivity.class);
                        if (getArguments() != null) {
                            intent.putExtras(getArguments());
                        }
                        startActivity(intent);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
