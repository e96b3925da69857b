/*
 * Shows the fragment_exit layout as a dialog. When its exitbtn is pressed, the fragment dismisses
 * itself and then calls goBack on its host activity.
 */
package com.zenlano.Smoothfm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Shown on Back from HomeActivity; its Exit button hands over to HomeActivity.goBack(), which
 * offers EXIT or MINIMIZE.
 */
public class ExitFragment extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the dialog fragment adds the returned view itself.
        return inflater.inflate(R.layout.fragment_exit, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.exitbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before goBack, so it is gone when HomeActivity shows its
                // own choice. The host must be a HomeActivity, or the cast throws.
                dismiss();
                ((HomeActivity) getActivity()).goBack();
            }
        });
    }
}
