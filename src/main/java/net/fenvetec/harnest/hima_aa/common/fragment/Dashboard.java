/*
 * Shows the dashboard screen by inflating fragment_dashboard, and once the view exists, sets the
 * host activity's action bar title.
 */
package net.fenvetec.harnest.hima_aa.common.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Objects;

import net.fenvetec.harnest.hima_aa.R;
import net.fenvetec.harnest.hima_aa.common.activity.MainActivity;

public class Dashboard extends Fragment {

    /**
     * The framework recreates fragments through this no-argument constructor.
     */
    public Dashboard() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dashboard, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The host must be a MainActivity with a support action bar. A missing activity or action
        // bar makes requireNonNull throw NullPointerException, and any other host type throws
        // ClassCastException.
        Objects.requireNonNull(((MainActivity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle("Harnest Inventory");
    }
}
