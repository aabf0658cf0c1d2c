package se.altevel.sensation.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import se.altevel.sensation.R;
import se.altevel.sensation.listener.InitalSetupWizardListener;

/**
 * First wizard page: a welcome text and a Next button.
 */
public class WelcomeFragment extends Fragment {

    public static WelcomeFragment newInstance() {
        return new WelcomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_welcome, container, false);
        view.findViewById(R.id.button_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InitalSetupWizardListener) getActivity()).onNextStep();
            }
        });
        return view;
    }
}
