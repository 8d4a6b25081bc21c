/*
 * Shows purchasable JobClass packages in a RecyclerView and narrows them with a text filter.
 * onCreateViewHolder inflates a row, and the new holder records its context in the adapter's
 * lastRowContext. onBindViewHolder fills the row and wires the buy button to a confirmation dialog
 * built on that context. The Filter from getFilter builds a subset of workList into
 * contactListFiltered, and publishResults stores that list and redraws every row.
 */
package com.brarenix.auditionnewapplication;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists purchasable packages, one row per JobClass with title, credit count, price and a buy
 * button. Rows are bound and counted from contactListFiltered: workList until the filter writes
 * its result there.
 */
public class PackagesAdapter extends RecyclerView.Adapter<PackagesAdapter.MyViewHolder> implements Filterable {

    /**
     * Source list, held by reference as passed to the constructor; filtering reads it but never
     * adds to or removes from it.
     */
    private List<JobClass> workList;
    /**
     * Names the same list object as workList whenever the filter text is empty; a non-empty filter
     * replaces it with a new ArrayList.
     */
    private List<JobClass> contactListFiltered;

    public Context lastRowContext;
    public LinearLayout usernameLinearLayout;

    public CoordinatorLayout mainlinearlayoutrow;
    public String date;
    private ContactsAdapterListener listener;
    public ProgressDialog progressDialog;

    /**
     * Keeps the caller's list without copying it, so later changes to that list show once the
     * adapter is notified.
     */
    public PackagesAdapter(List<JobClass> workList) {
        this.workList = workList;
        this.contactListFiltered = workList;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView companyNameTextView;
        public String date1;
        public TextView dateTextView;
        public TextView deadlineTextView;
        public ProgressDialog progressDialog;
        public TextView requirementsTextView;
        public TextView usernameTextView;
        public LinearLayout videoLinearLayout;
        VideoView videoView;
        public final Handler handler = new Handler();
        public TextView titleTextView,noCreditsTextView,priceTextView;
        public LinearLayout usernameLinearLayout;
        public CoordinatorLayout mainlinearlayoutrow;
        public Context context;
        public Button buyButton;
        
        public MyViewHolder(View view) {
            super(view);
            // findViewById returns null for an id missing from package_list_row, and the setText
            // calls in onBindViewHolder would then throw.
            titleTextView = (TextView) view.findViewById(R.id.titleTextView);
            noCreditsTextView = (TextView) view.findViewById(R.id.noCreditsTextView);
            priceTextView = (TextView) view.findViewById(R.id.priceTextView);
            buyButton=(Button) view.findViewById(R.id.buyButton);
            mainlinearlayoutrow=(CoordinatorLayout) view.findViewById(R.id.mainlinearlayoutrow);
            context= view.getContext();
            // lastRowContext belongs to the adapter, not the holder, so each new holder overwrites it.
            // The buy dialog uses the context of the most recently created row.
            lastRowContext= view.getContext();
        }

    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is still passed
        // so the row's layout params come from the RecyclerView.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.package_list_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // position indexes contactListFiltered, the same list whose size getItemCount returns.
        final JobClass work = contactListFiltered.get(position);
        holder.titleTextView.setText("Title : "+work.getTitle());
        // The credit count is read from getRequirements() and the price from getLocation().
        holder.noCreditsTextView.setText("No.of job credits : "+work.getRequirements());
        holder.priceTextView.setText("Price : $ "+work.getLocation());

        holder.buyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A dialog needs a window token, so lastRowContext must come from a view attached to an
                // Activity.
                AlertDialog.Builder builder = new AlertDialog.Builder(lastRowContext);
                // setCancelable(false) stops the back key and outside taps from closing the
                // dialog, so only its buttons dismiss it.
                builder.setMessage("Are you sure to buy?")
                        .setTitle("Buy")
                        .setCancelable(false)
                        .setPositiveButton("Yes",new DialogInterface.OnClickListener() {
                            @SuppressLint("NewApi")
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        })
                        .setNegativeButton("No",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

    }

    @Override
    public int getItemCount() {
        return contactListFiltered.size();
    }

    @Override
    public Filter getFilter() {
        // Each call returns a new Filter; Filter runs performFiltering on a worker thread and
        // publishResults on the UI thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // A null constraint throws here on toString(); an empty one restores the full
                // list.
                String charString = charSequence.toString();
                if (charString.isEmpty()) {
                    contactListFiltered = workList;
                } else {
                    List<JobClass> filteredList = new ArrayList<>();
                    for (JobClass row : workList) {

                        // match on title (case-insensitive) or company name
                        if (row.getTitle().toLowerCase().contains(charString.toLowerCase()) || row.getCompanyName().contains(charSequence)) {
                            filteredList.add(row);
                        }
                    }

                    // Matches keep workList order, and each row is added at most once.
                    contactListFiltered = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = contactListFiltered;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The empty-filter branch returns workList itself, so this cast requires the
                // constructor's list to be an ArrayList.
                contactListFiltered = (ArrayList<JobClass>) filterResults.values;
                // The filter gives no per-item change information, so every row is redrawn.
                notifyDataSetChanged();
            }
        };
    }

    public interface ContactsAdapterListener {

        void onContactSelected(JobClass jobPackage);

    }


}
