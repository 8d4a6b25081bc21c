/*
 * Displays JobClass rows in a RecyclerView and decides, per row, what a tap opens.
 * onBindViewHolder first sets a listener based on the row's user_job_count mode. For the "all"
 * mode it then replaces that listener with one chosen by is_apply and rewrites the status text.
 * View holders store their context in the adapter-wide lastRowContext, which the tap handlers use
 * to start activities. getFilter offers a title and company-name search over workList that swaps
 * the displayed list.
 */
package com.brarenix.auditionnewapplication;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds JobClass rows to job_list_row views. It keeps the caller's list reference, so the activity
 * can change that list and then call notifyDataSetChanged. getItemCount and binding both read
 * contactListFiltered, which is that list until the filter replaces it with its result.
 */
public class JobAdapter extends RecyclerView.Adapter<JobAdapter.MyViewHolder> implements Filterable {

    public ProgressDialog progressDialog;
    /**
     * Overwritten by every new view holder, so it holds the context of the most recently created
     * row rather than that of the tapped one.
     */
    public Context lastRowContext;
    public CoordinatorLayout mainlinearlayoutrow;
    public LinearLayout usernameLinearLayout;
    public String date;
    private List<JobClass> workList;
    /**
     * Receives taps on a row's root view from MyViewHolder.
     */
    private ContactsAdapterListener listener;
    /**
     * The list being displayed; it is either workList itself or a list built by the filter.
     */
    private List<JobClass> contactListFiltered;

    public JobAdapter(List<JobClass> workList) {
        this.workList = workList;
        this.contactListFiltered = workList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.job_list_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        // Read from contactListFiltered so that positions agree with getItemCount.
        final JobClass work = contactListFiltered.get(position);
        holder.titleTextView.setText(work.getTitle());
        holder.locationTextView.setText(work.getLocation());
        holder.requirementsTextView.setText(work.getRequirements());
        holder.deadlineTextView.setText(work.getDeadline());
        // This row view shows the job's type string, the same value later sent as the "posted_by"
        // extra.
        holder.companyNameTextView.setText(work.getType());
        holder.usernameTextView.setText(work.getUsername());
        holder.dateTextView.setText(work.getDate());
        // The raw is_apply string; only the "all" mode below replaces it with a label.
        holder.jobStatusTextView.setText(work.getIs_apply());
        // Default tap handler for every mode. In "user_job_list" mode it opens
        // ShowUsersListActivity with the job id; otherwise it opens JobDetailsActivity with the
        // row's fields as extras.
        holder.mainlinearlayoutrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (work.getUser_job_count().equalsIgnoreCase("user_job_list")) {
                    Intent i = new Intent(lastRowContext, ShowUsersListActivity.class);
                    i.putExtra("from", "user_job_list");
                    i.putExtra("id", work.getId());
                    lastRowContext.startActivity(i);
                } else {
                    // Started through holder.context, while the branch above uses lastRowContext.
                    Intent i = new Intent(lastRowContext, JobDetailsActivity.class);
                    i.putExtra("id", work.getId());
                    i.putExtra("last_date", work.getDeadline());
                    i.putExtra("title", work.getTitle());
                    i.putExtra("date_post", work.getDate());
                    i.putExtra("desc", work.getRequirements());
                    i.putExtra("posted_by", work.getType());
                    i.putExtra("username", work.getUsername());
                    i.putExtra("location", work.getLocation());
                    i.putExtra("no_of_post", work.getNo_of_post());
                    i.putExtra("is_apply", work.getIs_apply());
                    i.putExtra("company_name", work.getCompanyName());
                    holder.context.startActivity(i);
                }
            }
        });
        // Example: with mode "all", is_apply "0" shows "Not Applied" and is_apply "1" shows
        // "Applied"; in both cases the listener set above is replaced. Both comparisons ignore
        // case.
        if (work.getUser_job_count().equalsIgnoreCase("all")) {
            if (work.getIs_apply().equalsIgnoreCase("0")) {
                holder.jobStatusTextView.setText("Not Applied");
                holder.mainlinearlayoutrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (work.getUser_job_count().equalsIgnoreCase("user")) {
                            Intent i = new Intent(lastRowContext, ShowUsersListActivity.class);
                            i.putExtra("from", "user");
                            lastRowContext.startActivity(i);
                        } else {
                            Intent i = new Intent(lastRowContext, JobDetailsActivity.class);
                            i.putExtra("id", work.getId());
                            i.putExtra("last_date", work.getDeadline());
                            i.putExtra("title", work.getTitle());
                            i.putExtra("date_post", work.getDate());
                            i.putExtra("desc", work.getRequirements());
                            i.putExtra("posted_by", work.getType());
                            i.putExtra("username", work.getUsername());
                            i.putExtra("location", work.getLocation());
                            i.putExtra("no_of_post", work.getNo_of_post());
                            i.putExtra("is_apply", work.getIs_apply());
                            i.putExtra("company_name", work.getCompanyName());
                            holder.context.startActivity(i);
                        }
                    }
                });
            } else {
                holder.jobStatusTextView.setText("Applied");
                // Opens the same details screen as the other branch and then shows a toast saying
                // the job was already applied for.
                holder.mainlinearlayoutrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(lastRowContext, JobDetailsActivity.class);
                        i.putExtra("id", work.getId());
                        i.putExtra("last_date", work.getDeadline());
                        i.putExtra("title", work.getTitle());
                        i.putExtra("date_post", work.getDate());
                        i.putExtra("desc", work.getRequirements());
                        i.putExtra("posted_by", work.getType());
                        i.putExtra("username", work.getUsername());
                        i.putExtra("location", work.getLocation());
                        i.putExtra("no_of_post", work.getNo_of_post());
                        i.putExtra("is_apply", work.getIs_apply());
                        i.putExtra("company_name", work.getCompanyName());
                        holder.context.startActivity(i);
                        Toast.makeText(lastRowContext, "You already applid for this job!!!", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
        // The match is exact and case-sensitive, so "Agent" hides the username row and "agent"
        // does not. Both branches set visibility because a recycled holder keeps whatever the
        // previous row set.
        if (work.getType().toString().equals("Agent")) {
            holder.usernameLinearLayout.setVisibility(View.GONE);
        } else {
            holder.usernameLinearLayout.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public int getItemCount() {
        return contactListFiltered.size();
    }

    @Override
    public Filter getFilter() {
        // A new Filter is built on each call. Filter runs performFiltering on a worker thread and
        // publishResults on the main thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // An empty query shows workList again.
                if (charString.isEmpty()) {

                    contactListFiltered = workList;
                } else {
                    List<JobClass> filteredList = new ArrayList<>();
                    for (JobClass row : workList) {
                        // The title test ignores case but the company-name test does not. Query
                        // "star" matches a row titled "Rockstar Role" and one whose company is
                        // "starworks", but not a row whose only match is the company "Starworks".
                        if (row.getTitle().toLowerCase().contains(charString.toLowerCase()) || row.getCompanyName().contains(charSequence)) {
                            filteredList.add(row);
                        }
                    }

                    // performFiltering assigns contactListFiltered itself, before publishResults
                    // assigns it again.
                    contactListFiltered = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = contactListFiltered;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Casts back to ArrayList; the list handed in by JobActivity and the filter's own
                // result are both ArrayLists.
                contactListFiltered = (ArrayList<JobClass>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public interface ContactsAdapterListener {
        void onContactSelected(JobClass contact);
    }

    /**
     * Looks up the row's views once at creation, so binding only sets their contents.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView titleTextView;
        public TextView locationTextView;
        public TextView requirementsTextView;
        public TextView deadlineTextView;
        public TextView companyNameTextView;
        public CoordinatorLayout mainlinearlayoutrow;
        public TextView dateTextView;
        public TextView usernameTextView;
        public TextView jobStatusTextView;
        public LinearLayout usernameLinearLayout,videoLinearLayout;
        VideoView videoView;
        public Context context;
        public String date1;
        public ProgressDialog progressDialog;
        public final Handler handler = new Handler();


        public MyViewHolder(final View view) {
            super(view);
            titleTextView = (TextView) view.findViewById(R.id.titleTextView);
            locationTextView = (TextView) view.findViewById(R.id.locationTextView);
            requirementsTextView = (TextView) view.findViewById(R.id.rewuirementsTextView);
            deadlineTextView = (TextView) view.findViewById(R.id.deadlineTextView);
            companyNameTextView = (TextView) view.findViewById(R.id.companyNameTextView);
            dateTextView = (TextView) view.findViewById(R.id.dateTextView);
            usernameTextView = (TextView) view.findViewById(R.id.usernameTextView);
            jobStatusTextView = (TextView) view.findViewById(R.id.jobStatusTextView);
            usernameLinearLayout = (LinearLayout) view.findViewById(R.id.usernameLinearLayout);
            mainlinearlayoutrow = (CoordinatorLayout) view.findViewById(R.id.mainlinearlayoutrow);
            videoView = (VideoView) view.findViewById(R.id.single_video_view);
            // Stored both on this holder and adapter-wide; the detail-screen taps start through
            // the holder's context, the other taps through lastRowContext.
            context = view.getContext();
            lastRowContext = view.getContext();
            // A tap on the root view reports the row at its current adapter position to listener.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onContactSelected(contactListFiltered.get(getAdapterPosition()));
                }
            });

        }
    }
}
