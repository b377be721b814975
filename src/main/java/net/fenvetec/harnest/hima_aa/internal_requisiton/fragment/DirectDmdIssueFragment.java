/*
 * Fills two department pickers from the server for the screen opened by the demand list's Direct
 * Issue item. On creation it reads the token, builds the API client, finds three searchable
 * spinners and requests all departments. When the list arrives, generateDeptSpinner gives the from
 * and to spinners each their own copy, headed by a prompt entry. An empty or failed reply only
 * shows a toast.
 */
package net.fenvetec.harnest.hima_aa.internal_requisiton.fragment;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.fenvetec.harnest.hima_aa.R;
import net.fenvetec.harnest.hima_aa.common.activity.MainActivity;
import net.fenvetec.harnest.hima_aa.common.model.DepartmentInfo;
import net.fenvetec.harnest.hima_aa.retrofit.ApiInterface;
import net.fenvetec.harnest.hima_aa.retrofit.RetrofitClientInstance;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DirectDmdIssueFragment extends Fragment {

    private String token;
    private ApiInterface api;

    private SearchableSpinner spFromDepartment, spToDepartment, spExeName;

    public DirectDmdIssueFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View requestView = inflater.inflate(R.layout.fragment_direct_dmd_issue, container, false);
        // Casting to MainActivity throws if another activity hosts this fragment. requireNonNull
        // throws when there is no activity or no action bar.
        Objects.requireNonNull(((MainActivity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle("Internal Demand Direct Issue");
        //==========================================
        // initialization
        token = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("Token", "");
        // api and token must be set before getDepartmentList, which uses both.
        api = RetrofitClientInstance.getRetrofitInstance2().create(ApiInterface.class);
        //--------------------------
        spFromDepartment = requestView.findViewById(R.id.sp_from_department);
        spToDepartment = requestView.findViewById(R.id.sp_to_department);
        spExeName = requestView.findViewById(R.id.sp_exe);

        //==========================================
        getDepartmentList();

        // The view is returned before the departments arrive. The spinners are filled later, in
        // the callback.
        return requestView;
    }

    private void getDepartmentList() {
        api.getALlDeptInfo(token).enqueue(new Callback<List<DepartmentInfo>>() {
            @Override
            public void onResponse(@NonNull Call<List<DepartmentInfo>> call, @NonNull Response<List<DepartmentInfo>> response) {
                // A reply that arrives after the fragment has left its activity is ignored,
                // because the toast and the adapters need a context.
                if (getActivity() == null) return;
                // An empty list is treated like a failed reply and only shows the toast.
                if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {
                    generateDeptSpinner(response.body());
                } else {
                    Toast.makeText(getActivity(), "Department Data Not Found", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<DepartmentInfo>> call, @NonNull Throwable t) {
                if (getActivity() == null) return;
                // Cancels the failed call. No retry is made.
                call.cancel();
                Toast.makeText(getActivity(), "Server Connectivity Failed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void generateDeptSpinner(List<DepartmentInfo> deptInfoList) {

        // Each spinner gets its own copy, so the prompt added to one list does not appear in the
        // other. For example, five departments give two lists of six entries.
        List<DepartmentInfo> fromDeptList = new ArrayList<>(deptInfoList);
        // The prompt sits at index 0, so a department's spinner position is its index in
        // deptInfoList plus one.
        fromDeptList.add(0, new DepartmentInfo("Select From Dept"));

        ArrayAdapter<DepartmentInfo> fromDeptAdapter = new ArrayAdapter<>(Objects.requireNonNull(getActivity()), android.R.layout.simple_spinner_item, fromDeptList);
        // The drop-down reuses the closed-item layout. ArrayAdapter shows each entry's toString()
        // in that TextView.
        fromDeptAdapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
        spFromDepartment.setAdapter(fromDeptAdapter);

        //--------------------------------------------------------------------------
        List<DepartmentInfo> toDeptList = new ArrayList<>(deptInfoList);
        toDeptList.add(0, new DepartmentInfo("Select To Dept"));
        ArrayAdapter<DepartmentInfo> toDeptAdapter = new ArrayAdapter<>(Objects.requireNonNull(getActivity()), android.R.layout.simple_spinner_item, toDeptList);
        toDeptAdapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
        spToDepartment.setAdapter(toDeptAdapter);

    }
}
