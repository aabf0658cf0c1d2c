package se.altevel.sensation.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import se.altevel.sensation.R;
import se.altevel.sensation.listener.InitalSetupWizardListener;
import se.altevel.sensation.view.AddNetworkConfigurationView;

/**
 * Second wizard page: the first stored network moves the wizard on.
 */
public class SetupNetworkFragment extends Fragment {

    public static SetupNetworkFragment newInstance() {
        return new SetupNetworkFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setup_network, container, false);
        AddNetworkConfigurationView addNetworkView = (AddNetworkConfigurationView) view.findViewById(R.id.add_network_config);
        addNetworkView.setNetworkConfigurationViewListener(new AddNetworkConfigurationView.AddNetworkListener() {
            @Override
            public void onNetworkAdded() {
                ((InitalSetupWizardListener) getActivity()).onNextStep();
            }
        });
        return view;
    }
}
