/*
 * Runs a finished-goods entry form. onViewCreated binds the date field, three searchable spinners,
 * four text fields and a floating button, and shows today's date; onResume fetches the product,
 * buyer and executive lists and places each in its spinner behind a placeholder at index 0. The
 * three requests are enqueued independently with a token from default shared preferences, so they
 * may finish in any order, and they run again, replacing the adapters, on every resume. The button
 * runs a fixed chain of checks and, when all pass, shows a confirmation and resets the inputs.
 */
package net.fenvetec.harnest.hima_aa.reports.fragment;

import android.app.DatePickerDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import net.fenvetec.harnest.hima_aa.R;
import net.fenvetec.harnest.hima_aa.common.activity.MainActivity;
import net.fenvetec.harnest.hima_aa.common.model.Buyers;
import net.fenvetec.harnest.hima_aa.common.model.Item;
import net.fenvetec.harnest.hima_aa.common.model.MarketingReference;
import net.fenvetec.harnest.hima_aa.retrofit.ApiInterface;
import net.fenvetec.harnest.hima_aa.retrofit.RetrofitClientInstance;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FinishedGoodsFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
   /**
    * Passed as the second argument of getProductRequisition in onResume.
    */
   public static final String FINISHED_GOODS_ITEM_TYPE = "F";
   /**
    * Shown both for an empty list and for an unsuccessful response, so the toast does not tell
    * those cases apart.
    */
   public static final String NO_DATA_FOUND = "No Data Found!";

   private SearchableSpinner spProduct, spBuyer, spMarketRef;
   private TextView tvDate;
   private EditText etWeight, etPiece, etRack, etCheckedBy;


   @Nullable
   @Override
   public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      return inflater.inflate(R.layout.fragment_finished_goods, container, false);
   }

   @Override
   public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // Casts the host to MainActivity; requireNonNull throws if the fragment has no activity or
      // the activity has no support action bar, and any other host class fails the cast.
      Objects.requireNonNull(((MainActivity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle("Finished Goods");
      tvDate = view.findViewById(R.id.tvDate);
      etWeight = view.findViewById(R.id.etWeight);
      etPiece = view.findViewById(R.id.etPiece);
      etRack = view.findViewById(R.id.etRack);
      etCheckedBy = view.findViewById(R.id.etCheckedBy);
      spProduct = view.findViewById(R.id.spProduct);
      spBuyer = view.findViewById(R.id.spBuyer);
      spMarketRef = view.findViewById(R.id.spMarketRef);
      FloatingActionButton fab = view.findViewById(R.id.fab);
      // Only tvDate and the button reach onClick; the spinner listeners are registered but their
      // callbacks are empty.
      tvDate.setOnClickListener(this);
      spProduct.setOnItemSelectedListener(this);
      spBuyer.setOnItemSelectedListener(this);
      spMarketRef.setOnItemSelectedListener(this);
      fab.setOnClickListener(this);
      // Locale.US keeps digits fixed whatever the device locale, giving the same dd-MM-yyyy shape
      // that the date picker writes later.
      SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
      String formattedDate = dateFormat.format(new Date());
      tvDate.setText(formattedDate);
   }

   @Override
   public void onResume() {
      super.onResume();
      // A missing token becomes an empty string and is still sent; the server's response then
      // decides which branch runs.
      SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
      String token = sharedPreferences.getString("Token", "");


      // One ApiInterface serves all three calls below; they run concurrently, not one after
      // another.
      ApiInterface apiInterface = RetrofitClientInstance.getRetrofitInstance2().create(ApiInterface.class);

      Call<List<Item>> call = apiInterface.getProductRequisition(token, FINISHED_GOODS_ITEM_TYPE);
      call.enqueue(new Callback<List<Item>>() {
         @Override
         public void onResponse(Call<List<Item>> call, Response<List<Item>> response) {
            // A callback can arrive after the fragment is detached; getActivity() is then null and
            // the result is dropped, so no toast or adapter is built without a context.
            if (getActivity() == null) {
               return;
            }
            if (response.isSuccessful()) {
               List<Item> finishedGoodsList = response.body();
               if (!finishedGoodsList.isEmpty()) {
                  // The placeholder has only its name set and sits at index 0, so real products
                  // start at position 1; onClick relies on this by treating positions 0 and below
                  // as no choice. ArrayAdapter shows each element through its toString() result.
                  Item item = new Item();
                  item.setItemName("Select Product");
                  finishedGoodsList.add(0, item);
                  // Setting an adapter puts the selection at position 0, so a reload on a later
                  // resume drops any earlier product choice back to the placeholder.
                  ArrayAdapter<Item> productArrayAdapter = new ArrayAdapter<>(Objects.requireNonNull(getActivity()), android.R.layout.simple_spinner_item, finishedGoodsList);
                  productArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
                  spProduct.setAdapter(productArrayAdapter);
               } else {
                  Toast.makeText(getActivity(), NO_DATA_FOUND, Toast.LENGTH_SHORT).show();
               }

            } else {
               Toast.makeText(getActivity(), NO_DATA_FOUND, Toast.LENGTH_SHORT).show();
            }
         }

         @Override
         public void onFailure(Call<List<Item>> call, Throwable t) {
            if (getActivity() == null) {
               return;
            }
            Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
         }
      });

      // Buyers follow the same pattern as products: placeholder at 0, and the NO_DATA_FOUND toast
      // for an empty or unsuccessful response.
      Call<List<Buyers>> buyerCall = apiInterface.getAllBuyerInfo(token);
      buyerCall.enqueue(new Callback<List<Buyers>>() {
         @Override
         public void onResponse(Call<List<Buyers>> call, Response<List<Buyers>> response) {
            if (getActivity() == null) {
               return;
            }
            if (response.isSuccessful()){
               List<Buyers> buyersList = response.body();
               if (!buyersList.isEmpty()){
                  Buyers buyers = new Buyers();
                  buyers.setBuyerName("Select Buyer Name");
                  buyersList.add(0,buyers);
                  ArrayAdapter<Buyers> buyersArrayAdapter = new ArrayAdapter<>(Objects.requireNonNull(getActivity()), android.R.layout.simple_spinner_item,buyersList);
                  buyersArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
                  spBuyer.setAdapter(buyersArrayAdapter);
               } else {
                  Toast.makeText(getActivity(), NO_DATA_FOUND, Toast.LENGTH_SHORT).show();
               }
            } else {
               Toast.makeText(getActivity(), NO_DATA_FOUND, Toast.LENGTH_SHORT).show();
            }
         }

         @Override
         public void onFailure(Call<List<Buyers>> call, Throwable t) {
            if (getActivity() == null) {
               return;
            }
            Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
         }
      });

      // Executives fill the marketing reference spinner; their placeholder sets only the exe name.
      Call<List<MarketingReference>> exeCall = apiInterface.getAllExecutive(token);
      exeCall.enqueue(new Callback<List<MarketingReference>>() {
         @Override
         public void onResponse(Call<List<MarketingReference>> call, Response<List<MarketingReference>> response) {
            if (getActivity() == null) {
               return;
            }
            if (response.isSuccessful()){
               List<MarketingReference> referenceList = response.body();
               if (!referenceList.isEmpty()){
                  MarketingReference reference = new MarketingReference();
                  reference.setExeName("Select Marketing Reference");
                  referenceList.add(0,reference);
                  ArrayAdapter<MarketingReference>  referenceArrayAdapter = new ArrayAdapter<>(Objects.requireNonNull(getActivity()), android.R.layout.simple_spinner_item,referenceList);
                  referenceArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
                  spMarketRef.setAdapter(referenceArrayAdapter);
               } else {
                  Toast.makeText(getActivity(), NO_DATA_FOUND, Toast.LENGTH_SHORT).show();
               }
            } else {
               Toast.makeText(getActivity(), NO_DATA_FOUND, Toast.LENGTH_SHORT).show();
            }
         }

         @Override
         public void onFailure(Call<List<MarketingReference>> call, Throwable t) {
            if (getActivity() == null) {
               return;
            }
            Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
         }
      });

   }


   @Override
   public void onClick(View v) {
      // Switches on the clicked view's id; an id not listed falls through and nothing happens.
      switch (v.getId()){
         case R.id.tvDate:
            getDate();
            break;

         case R.id.fab:
            // Checks run in form order and stop at the first failure. getSelectedItemPosition is 0
            // for the placeholder and -1 when the spinner has nothing selected, for example when
            // its list never loaded, so both count as unselected.
            if (spProduct.getSelectedItemPosition() <= 0) {
               Toast.makeText(getActivity(), "Please Select Product.", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(etWeight.getText().toString())) {
               etWeight.setError("Please Input Weight");
               etWeight.requestFocus();
            } else if (TextUtils.isEmpty(etPiece.getText().toString())) {
               etPiece.setError("Please Input Piece");
               etPiece.requestFocus();
            } else if (spBuyer.getSelectedItemPosition() <= 0){
               Toast.makeText(getActivity(), "Please Select Buyer.", Toast.LENGTH_SHORT).show();
            } else if (spMarketRef.getSelectedItemPosition() <= 0){
               Toast.makeText(getActivity(), "Please Select Marketing Ref.", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(etRack.getText().toString())){
               etRack.setError("Please Input Stored in Rack");
               etRack.requestFocus();
            } else if (TextUtils.isEmpty(etCheckedBy.getText().toString())){
               etCheckedBy.setError("Please Input Checked By");
               etCheckedBy.requestFocus();
            }
            else {
               // After every check passes, each spinner returns to its placeholder and the text
               // fields are cleared, while tvDate keeps the chosen date.
               Toast.makeText(getActivity(), "Submitted", Toast.LENGTH_SHORT).show();
               spProduct.setSelection(0);
               etWeight.setText("");
               etPiece.setText("");
               spBuyer.setSelection(0);
               spMarketRef.setSelection(0);
               etRack.setText("");
               etCheckedBy.setText("");
            }
            break;
      }
   }

   /**
    * Opens a picker preset to today rather than to the date currently shown; the chosen date
    * replaces tvDate's text.
    */
   private void getDate(){
      Calendar calendar = Calendar.getInstance();
      int year = calendar.get(Calendar.YEAR);
      int month = calendar.get(Calendar.MONTH);
      int day = calendar.get(Calendar.DAY_OF_MONTH);
      // date picker dialog
      DatePickerDialog datePickerDialog = new DatePickerDialog(Objects.requireNonNull(getActivity()),
              (view, year1, monthOfYear, dayOfMonth) -> {
                 // monthOfYear is zero-based, so 1 is added before padding: dayOfMonth 7 with
                 // monthOfYear 2 gives "07-03-" followed by the year, the same shape onViewCreated
                 // writes.
                 String stDay, stMonth, date;
                 stDay = "" + dayOfMonth;
                 if (dayOfMonth < 10){
                    stDay = "0"+ stDay;
                 }
                 stMonth = "" + (monthOfYear+1);
                 if ((monthOfYear + 1) < 10){
                    stMonth = "0"+stMonth;
                 }
                 date = stDay + "-" + stMonth + "-" + year1;
                 tvDate.setText(date);

              }, year, month, day);
      datePickerDialog.show();
   }


   /**
    * Selections are read at submit time through getSelectedItemPosition, so nothing has to happen
    * when one changes.
    */
   @Override
   public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

   }

   @Override
   public void onNothingSelected(AdapterView<?> parent) {

   }
}
