/*
 * Drives the job-board screens under Robolectric against the seeded tables, then tests JobAdapter
 * alone on rows built by hand. Each screen test launches JobActivity and waits for its list
 * through loaded. It reaches the next screen by building an activity from the Intent the previous
 * one recorded, because Robolectric records started activities instead of running them. Filtering
 * goes through filter, which waits on the adapter's FilterListener, and stored results are checked
 * with rows and has. loaded returns the static JobActivity.recyclerView, so it must run right
 * after the launch it belongs to.
 */
package com.brarenix.auditionnewapplication;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Filterable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The job board (jobs, details, posting, packages) and JobAdapter's rule. */
public class JobBoardTest extends AppTestBase {

    @Test
    public void jobsSearchesOpensDetailsOrApplicantsAndSendsANoCreditUserToPackages() {
        // The username is a static field the screens read, so it is set before launch; the credit
        // dialog later in this test shows zero credits for this user.
        DashboardActivity.username = "ravi";
        JobActivity all = launch(JobActivity.class, "from", "all");
        RecyclerView list = loaded(all);
        assertEquals("Jobs For You", all.toolbarTextView.getText().toString());
        assertEquals(Arrays.asList("TV Commercial Extras", "Playback Singers", "Lead Role - Web Series",
                "Choreography Assistant", "Background Dancers"), titles(list));
        // The first row has not been applied to and the last one has, so both status labels are
        // covered.
        assertEquals("Not Applied", text(row(list, 0), R.id.jobStatusTextView));
        assertEquals("Applied", text(row(list, 4), R.id.jobStatusTextView));

        // Matching ignores case, since "SING" keeps the one title containing "Singers". The next
        // query is the company name of the job at row 2 and keeps nothing, so company names are
        // not searched.
        all.SearchView.setQuery("SING", false);
        assertEquals(Collections.singletonList("Playback Singers"), titles(list));
        all.SearchView.setQuery("Kabir Casting", false);
        assertEquals(Collections.emptyList(), titles(list));
        // Clearing the query restores the full list, so row 2 is the third job again; its id extra
        // is "4", the job's id and not its position.
        all.SearchView.setQuery("", false);
        row(list, 2).performClick();
        Intent details = nextStarted(all);
        assertEquals(JobDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("4", details.getStringExtra("id"));

        // Posting checks credits first: with zero credits a dialog shows the count, and its
        // positive button leads to PackageActivity instead of AddJobActivity.
        all.addJobsTextView.performClick();
        AlertDialog noCredits = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Amount Job Credit: 0", shadowOf(noCredits).getTitle().toString());
        noCredits.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button's work is posted to the main looper; idling runs it before nextStarted reads
        // the started intent.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PackageActivity.class.getName(), nextStarted(all).getComponent().getClassName());

        // The "user_job_list" mode lists the user's own postings, and a row tap then opens the
        // applicants screen with the job id and the mode.
        JobActivity mine = launch(JobActivity.class, "from", "user_job_list");
        list = loaded(mine);
        assertEquals("My Jobs", mine.toolbarTextView.getText().toString());
        assertEquals(Collections.singletonList("Stand-up Opening Act"), titles(list));
        row(list, 0).performClick();
        Intent applicants = nextStarted(mine);
        assertEquals(ShowUsersListActivity.class.getName(), applicants.getComponent().getClassName());
        assertEquals("user_job_list", applicants.getStringExtra("from"));
        assertEquals("3", applicants.getStringExtra("id"));
    }

    @Test
    public void searchTypedBeforeTheJobsArriveKeepsTheScreen() throws Exception {
        // A server that takes the request and never answers: the jobs have not arrived yet.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // Port 0 lets the system pick a free port, and a backlog of 1 lets the connection be
            // queued without being read, so the request neither fails nor completes while the
            // socket is open.
            Config.hostname = "http://127.0.0.1:" + silent.getLocalPort() + "/app_api/";
            JobActivity all = launch(JobActivity.class, "from", "all");
            // No jobs have arrived, so the filter has nothing to work on; the screen must keep its
            // spinner and stay open.
            all.SearchView.setQuery("sing", false);
            assertEquals(View.VISIBLE, all.progressBar.getVisibility());
            assertFalse(all.isFinishing());
        }
    }

    @Test
    public void jobAndPackageListsShowWhatTheirFilterKeeps() {
        RecyclerView jobs = loaded(launch(JobActivity.class, "from", "all"));
        // "sing" keeps one job, and an empty query brings back the four jobs this test's user
        // sees.
        filter(jobs, "sing");
        assertEquals(Collections.singletonList("Playback Singers"), titles(jobs));
        filter(jobs, "");
        assertEquals(4, jobs.getAdapter().getItemCount());

        launch(PackageActivity.class);
        // PackageActivity also keeps its list in a static field; the wait is for the three seeded
        // packages.
        RecyclerView packages = PackageActivity.recyclerView;
        waitUntil(() -> packages.getAdapter() != null && packages.getAdapter().getItemCount() == 3);
        // "PRO" matches the title "Pro" ignoring case, leaving one row.
        filter(packages, "PRO");
        assertEquals(1, packages.getAdapter().getItemCount());
        assertEquals("Title : Pro", text(row(packages, 0), R.id.titleTextView));
    }

    @Test
    public void jobDetailsShowsTheTappedJobAndApplies() {
        JobActivity all = launch(JobActivity.class, "from", "all");
        RecyclerView list = loaded(all);
        row(list, 2).performClick();
        // The details screen is built from the recorded intent, so it shows the extras the tapped
        // row put in it.
        JobDetailsActivity job = Robolectric.buildActivity(JobDetailsActivity.class, nextStarted(all)).setup().get();
        assertEquals("Lead Role - Web Series", job.titleTextView.getText().toString());
        assertEquals("Kabir Casting", job.companyNameTextView.getText().toString());
        assertEquals("Age 20-28, fluent Hindi", job.descTextView.getText().toString());
        assertEquals("kabir", job.usernameTextView.getText().toString());
        assertEquals("Apply", job.applyButton.getText().toString());
        // Applying sends a request, and the button is disabled only once it answers, so the wait
        // ends there; the applications table then holds job 4 for user 1.
        job.applyButton.performClick();
        waitUntil(() -> !job.applyButton.isEnabled());
        assertEquals("Applied", job.applyButton.getText().toString());
        assertEquals("Applied!", ShadowToast.getTextOfLatestToast());
        assertTrue(has(rows("applications"), "job_id", "4", "user_id", "1"));

        // Row 3 is a job already applied for: its details open with the button reading Applied and
        // disabled.
        row(list, 3).performClick();
        JobDetailsActivity applied = Robolectric.buildActivity(JobDetailsActivity.class, nextStarted(all)).setup().get();
        assertEquals("Stand-up Opening Act", applied.titleTextView.getText().toString());
        assertEquals("Applied", applied.applyButton.getText().toString());
        assertFalse(applied.applyButton.isEnabled());
    }

    @Test
    public void postAJobRefusesAnEmptyFieldThenStoresItAndUsesACredit() {
        JobActivity all = launch(JobActivity.class, "from", "all");
        loaded(all);
        // This test's user has credits, so the click opens AddJobActivity without the credit
        // dialog.
        all.addJobsTextView.performClick();
        AddJobActivity add = Robolectric.buildActivity(AddJobActivity.class, nextStarted(all)).setup().get();
        add.titleEditText.setText("Dance Teacher");
        // With only the title filled, the save is refused with a toast naming the location field
        // and nothing is stored, so the count taken next is the baseline.
        add.addJobButton.performClick();
        assertEquals("Enter Location", ShadowToast.getTextOfLatestToast());
        int jobs = rows("jobs").size();

        add.locationEditText.setText("Pune");
        add.requirementsEditText.setText("Kathak, 3 years");
        add.deadlineEditText.setText("2026-01-31");
        add.typeEditText.setText("Agent");
        add.companyNameEditText.setText("Asha Dance Studio");
        add.noOfPostEditText.setText("2");
        // With every field set, the screen stores one job under user 1 and finishes; waiting on
        // isFinishing covers the request round trip.
        add.addJobButton.performClick();
        waitUntil(add::isFinishing);
        assertEquals("Job Posted!", ShadowToast.getTextOfLatestToast());
        assertEquals(jobs + 1, rows("jobs").size());
        assertTrue(has(rows("jobs"), "title", "Dance Teacher", "user_id", "1"));
        assertTrue(has(rows("jobs"), "company_name", "Asha Dance Studio", "no_of_post", "2"));
        // After the post the user's job_credits reads "2", one credit spent.
        assertTrue(has(rows("users"), "username", USER, "job_credits", "2"));
    }

    @Test
    public void packagesListsEveryPackageAndAsksBeforeBuying() {
        launch(PackageActivity.class);
        RecyclerView list = PackageActivity.recyclerView;
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        // Each row puts a fixed prefix before the seeded value, for example "Price : $ " before
        // 99.
        assertEquals("Title : Starter", text(row(list, 0), R.id.titleTextView));
        assertEquals("No.of job credits : 1", text(row(list, 0), R.id.noCreditsTextView));
        assertEquals("Price : $ 99", text(row(list, 0), R.id.priceTextView));
        assertEquals("Title : Pro", text(row(list, 2), R.id.titleTextView));
        assertEquals("No.of job credits : 10", text(row(list, 2), R.id.noCreditsTextView));
        // Buy asks for confirmation first; the negative button only dismisses the dialog, and
        // idling lets the dismissal run.
        row(list, 1).findViewById(R.id.buyButton).performClick();
        AlertDialog buy = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure to buy?", shadowOf(buy).getMessage().toString());
        buy.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(buy.isShowing());
    }

    @Test
    public void jobAdapterLabelsAndTapTargetFollowTheModeAndIsApply() {
        // The five rows cover the label rules. In mode "all", is_apply "0" reads Not Applied and
        // both "1" and "2" read Applied; in the other modes the label shows the is_apply value
        // itself. Type "Agent" hides the username row and "Casting Director" shows it.
        List<JobClass> jobs = Arrays.asList(
                job("11", "0", "Agent", "all"), job("12", "1", "Casting Director", "all"),
                job("13", "2", "Casting Director", "all"), job("14", "0", "Agent", "user_job_list"),
                job("15", "1", "Agent", "user"));
        // A bare Activity hosts the list, so the adapter runs without any screen's loading code;
        // the layout manager must be set before rows can be laid out.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(host);
        host.setContentView(list);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(new JobAdapter(new ArrayList<>(jobs)));
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < jobs.size(); i++) {
            labels.add(text(row(list, i), R.id.jobStatusTextView));
        }
        assertEquals(Arrays.asList("Not Applied", "Applied", "Applied", "0", "1"), labels);
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.usernameLinearLayout).getVisibility());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.usernameLinearLayout).getVisibility());

        // Mode "all" with is_apply "0" opens the details with every field as an extra. Each pair
        // below ties an extra key to the job() argument it comes from, for example last_date from
        // the deadline and posted_by from the type.
        row(list, 0).performClick();
        Intent details = nextStarted(host);
        assertEquals(JobDetailsActivity.class.getName(), details.getComponent().getClassName());
        String[] extras = {"id", "11", "last_date", "deadline11", "title", "title11", "date_post", "date11",
                "desc", "req11", "posted_by", "Agent", "username", "user11", "location", "loc11",
                "no_of_post", "post11", "is_apply", "0", "company_name", "company11"};
        for (int i = 0; i < extras.length; i += 2) {
            assertEquals(extras[i], extras[i + 1], details.getStringExtra(extras[i]));
        }
        // Reset drops earlier toasts, so the next check sees only this tap's toast.
        ShadowToast.reset();
        // An applied job still opens its details, and a toast is shown as well.
        row(list, 1).performClick();
        assertEquals("12", nextStarted(host).getStringExtra("id"));
        assertEquals("You already applid for this job!!!", ShadowToast.getTextOfLatestToast());
        row(list, 3).performClick();
        Intent applicants = nextStarted(host);
        assertEquals(ShowUsersListActivity.class.getName(), applicants.getComponent().getClassName());
        assertEquals("14", applicants.getStringExtra("id"));
        assertEquals("user_job_list", applicants.getStringExtra("from"));
        // Mode "user" opens the details, as "all" does.
        row(list, 4).performClick();
        Intent other = nextStarted(host);
        assertEquals(JobDetailsActivity.class.getName(), other.getComponent().getClassName());
        assertEquals("15", other.getStringExtra("id"));
    }

    /**
     * Text fields are built from the id, so id "11" gives title "title11" and location "loc11",
     * and each extra in a detail intent can be traced back to its argument.
     */
    private static JobClass job(String id, String isApply, String type, String mode) {
        return new JobClass("title" + id, "loc" + id, "req" + id, "deadline" + id, type, "date" + id,
                "user" + id, "post" + id, id, isApply, "company" + id, "3", mode);
    }

    /** Waits for a JobActivity's list. */
    private static RecyclerView loaded(JobActivity screen) {
        // The spinner turning GONE marks the end of loading; the returned list is the static
        // field, which holds the list of the JobActivity created last.
        waitUntil(() -> screen.progressBar.getVisibility() == View.GONE);
        return JobActivity.recyclerView;
    }

    /** Runs the list's adapter filter on the query and waits for its result. */
    private static void filter(RecyclerView list, String query) {
        // A one-element array lets the lambda, which can only capture effectively final locals,
        // report that the listener has run after the results are published.
        boolean[] done = {false};
        ((Filterable) list.getAdapter()).getFilter().filter(query, count -> done[0] = true);
        waitUntil(() -> done[0]);
    }

    /**
     * Reads titleTextView from each row up to the adapter's count, so it shows the current filter
     * result, and gives an empty list when the filter keeps nothing.
     */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(text(row(list, i), R.id.titleTextView));
        }
        return titles;
    }

    /**
     * pairs alternates column names and expected values; the result is true when a single row
     * matches every pair. For example, ("job_id", "4", "user_id", "1") needs both in one row. A
     * column a row lacks gives null and never matches, an empty table gives false, and an odd
     * number of arguments throws.
     */
    private static boolean has(List<Map<String, String>> table, String... pairs) {
        for (Map<String, String> row : table) {
            boolean all = true;
            for (int i = 0; i < pairs.length; i += 2) {
                all &= pairs[i + 1].equals(row.get(pairs[i]));
            }
            if (all) {
                return true;
            }
        }
        return false;
    }
}
