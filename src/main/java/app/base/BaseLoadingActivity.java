/*
 * Runs a queue of loading operations one at a time, showing each as a list row with a spinner or a
 * done mark, plus an overall progress bar. buildOperations appends operations and starts the
 * chain. runNextOperation passes the next operation's code to showLoading. When handleEvent gets
 * code -2 for a new code, it records it, redraws and starts the next one. The list, done set and
 * index are shared with the adapter and saved to the Bundle. The code casts itself to
 * BaseLoginWaitActivity: a first pass runs with runningAppOperation false, then an app pass, then
 * onLoadFinished.
 */
package app.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.communication.CommunicationHelper;
import app.communication.CommunicationResult;
import app.m1x.consumer.JobBuilderFactory;
import app.m1x.consumer.M1xWebServiceConsumer;
import app.res.LayoutIds;
import app.res.StringRes;
import app.res.ViewIds;

import com.coinsglobal.crm.R;
import com.evernote.android.job.JobRequest;
import com.belroren.mcommons.controller.datahandling.Preferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import timber.log.Timber;
import androidx.appcompat.app.ActionBar;

public abstract class BaseLoadingActivity<T extends CommunicationHelper<?>, U extends BaseApplication<?>>
										extends BaseActivity<T, U> {

	/**
	 * The adapter holds this same list, so appended operations appear after notifyDataSetChanged.
	 * It is replaced from the Bundle on restore, before the adapter is built.
	 */
	public ArrayList<Operation> operations = new ArrayList<Operation>();
	/**
	 * Holds operation codes, not list positions. handleEvent uses the change in this set's size to
	 * ignore a repeated completion.
	 */
	public HashSet<Integer> doneOperations = new HashSet<Integer>();

	public RecyclerView recyclerView;
	public OperationAdapter adapter;
	public ProgressBar progressBar;

	/**
	 * Index of the next operation to start; equals operations.size() once every queued one has
	 * started. Also serves as the progress value and scroll target.
	 */
	public int nextOperationIndex = 0;
	
	/**
	 * Equality and hash use only code, so two operations with the same code but different labels
	 * count as equal.
	 */
	public static class Operation implements Parcelable {

		public final int code;
		public final int labelResId;
		
		public Operation(int code, int labelResId) {
			this.code = code;
			this.labelResId = labelResId;
		}
		
		@Override
		public boolean equals(Object o) {
			if (this == o) {
				return true;
			}
			
			if (!(o instanceof Operation)) {
				return false;
			}

			Operation other = (Operation) o;
			return this.code == other.code;
		}
		
		@Override
		public int hashCode() {
			return this.code;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Write order must match the read order in createFromParcel: code, then label.
			dest.writeInt(code);
			dest.writeInt(labelResId);
		}
		
		public static final Parcelable.Creator<Operation> CREATOR = new Parcelable.Creator<Operation>() {
		    
			public Operation createFromParcel(Parcel in) {
		        int code = in.readInt();
		        int labelResId = in.readInt();
		        return new Operation(code, labelResId);
		    }

		    public Operation[] newArray(int size) {
		        return new Operation[size];
		    }
		    
		};
	}
	
	/**
	 * Keeps references to the activity's list and set rather than copies, so every rebind reflects
	 * the current state.
	 */
	public static class OperationAdapter extends RecyclerView.Adapter {

		public List<Operation> operations;
		public Context context;
		public Set<Integer> doneOperations; 
		
		public OperationAdapter(Context context, List<Operation> operations, Set<Integer> doneOperations) {
		    this.operations = operations;
		    this.context = context;
		    this.doneOperations = doneOperations;
		}
		
	    public static class OperationViewHolder extends RecyclerView.ViewHolder {
	    	
	    		public final TextView description;
	    		public final View statusView;
	    		public final View progressView;
	    	
	    		public OperationViewHolder(View itemView) {
	    		    super(itemView);
	    		    
	            description = (TextView) Preferences.findRequiredView(itemView, ViewIds.loading_item_desc);
	            statusView = Preferences.findRequiredView(itemView, ViewIds.loading_item_status);
	            progressView = Preferences.findRequiredView(itemView, ViewIds.loading_item_progress_bar);
	        
	    		}
	    }


		@Override
		public int getItemCount() {
			return operations.size();
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
			OperationViewHolder opHolder = (OperationViewHolder)holder;
			Operation operation = operations.get(i);
			// Rows not yet started also count as not done and show the spinner.
			boolean done = doneOperations.contains(operation.code);
			opHolder.statusView.setVisibility(done ? View.VISIBLE : View.GONE);
			opHolder.progressView.setVisibility(done ? View.GONE : View.VISIBLE);
			opHolder.description.setText(operation.labelResId);
			
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int arg1) {
			LayoutInflater inflater = LayoutInflater.from(context);
			View view = inflater.inflate(LayoutIds.mcm_loading_item, parent, false);
			OperationViewHolder holder = new OperationViewHolder(view); 
			return holder;
		}
		
	}
	
	/**
	 * Each call starts at most one operation; the next call comes from handleEvent once that
	 * operation reports done.
	 */
	public final void runNextOperation() {
		if (nextOperationIndex == operations.size()) {
			// On the first pass's end, the flag is set and the app pass is appended to the same
			// list, so the index continues from the old end.
			BaseLoginWaitActivity activity = (BaseLoginWaitActivity) this;
			if (activity.runningAppOperation) {
				// A job is scheduled only when the outbound buffer holds entries, with a 500 to
				// 500 ms window. A failure is logged and onLoadFinished still runs.
				if (M1xWebServiceConsumer.getOutboundBufferSize() > 0) {
					try
					{
						com.evernote.android.job.JobManager.create(activity);
						JobRequest.Builder builder = JobBuilderFactory.createBuilder();
						builder.setExecutionWindow(500, 500);
						builder.build().schedule();
					}
					catch (Exception ex)
					{
						Timber.tag("BaseLoginWaitActivity").e(ex, "Job Manager implementation missing");
					}
					
				}
				activity.onLoadFinished();
			} else {
				activity.runningAppOperation = true;
				activity.buildOperations();
			}
		} else {
			// The index advances after the call. For example, once the first operation is done,
			// updateProgress sees index 1 and shows 1 of N.
			showLoading(this, false, null, operations.get(nextOperationIndex).code);
			nextOperationIndex++;
		}
	}
	
	public final void updateProgress() {
		// The bar is indeterminate during the first pass and shows counts only during the app
		// pass.
		boolean indeterminate = !((BaseLoginWaitActivity) this).runningAppOperation;
		progressBar.setIndeterminate(indeterminate);
		// refresh the whole list
		adapter.notifyDataSetChanged();
		// Keeps the row of the next operation in view.
		recyclerView.scrollToPosition(nextOperationIndex);
		
		if (!indeterminate) {
			progressBar.setProgress(nextOperationIndex);
			progressBar.setMax(operations.size());
		}
	}
	
	/**
	 * Appends instead of replacing, so first-pass rows stay in the list and in the counts.
	 * Example: with analytics on, pass one has 1 operation; the app pass appends 21, so size is 22
	 * with index 1, shown as 1 of 22.
	 */
	public void buildOperations() {
		
		ArrayList<Operation> list = operations;
		
		if (((BaseLoginWaitActivity) this).runningAppOperation) {
			
			list = new ArrayList<Operation>();

			list.add(new BaseLoginWaitActivity.LoginWaitState(0, R.string.loading_fields_configuration));
			list.add(new BaseLoginWaitActivity.LoginWaitState(1, R.string.loading_journal_types));			
			list.add(new BaseLoginWaitActivity.LoginWaitState(2, R.string.loading_journal_lookups));	
			list.add(new BaseLoginWaitActivity.LoginWaitState(3, R.string.loading_countries));
			list.add(new BaseLoginWaitActivity.LoginWaitState(4, R.string.loading_office_types));
			list.add(new BaseLoginWaitActivity.LoginWaitState(5, R.string.loading_company_types));
			list.add(new BaseLoginWaitActivity.LoginWaitState(6, R.string.loading_my_opportunities));
			list.add(new BaseLoginWaitActivity.LoginWaitState(7, R.string.loading_my_activities));
			list.add(new BaseLoginWaitActivity.LoginWaitState(8, R.string.loading_work_groups));
			list.add(new BaseLoginWaitActivity.LoginWaitState(9, R.string.filtered_work_groups));
			list.add(new BaseLoginWaitActivity.LoginWaitState(10, R.string.loading_status));
			list.add(new BaseLoginWaitActivity.LoginWaitState(11, R.string.loading_lookup_data));
			list.add(new BaseLoginWaitActivity.LoginWaitState(12, R.string.loading_sales_rep));
			list.add(new BaseLoginWaitActivity.LoginWaitState(13, R.string.loading_opportunity_notes));
			list.add(new BaseLoginWaitActivity.LoginWaitState(14, R.string.loading_my_companies));
			list.add(new BaseLoginWaitActivity.LoginWaitState(15, R.string.loading_opportunity_activities));
			list.add(new BaseLoginWaitActivity.LoginWaitState(16, R.string.loading_company_activities));
			list.add(new BaseLoginWaitActivity.LoginWaitState(18, R.string.loading_contacts));
			list.add(new BaseLoginWaitActivity.LoginWaitState(17, R.string.loading_contact_activities));
			list.add(new BaseLoginWaitActivity.LoginWaitState(19, R.string.loading_company_notes));
			list.add(new BaseLoginWaitActivity.LoginWaitState(20, R.string.loading_contact_notes));	
		
		} else {
			
			// With analytics off, this list stays empty. runNextOperation then finds index 0 equal
			// to size 0 and goes straight to the app pass.
			list = new ArrayList<Operation>(2);
			
			if (BaseApplication.analyticsEnabled) {
				list.add(new BaseLoginWaitActivity.LoginWaitState(-2130706429, StringRes.mcm_loading_user_config));
			}
			
			if (BaseApplication.sessionRestoreEnabled) {
				// no session operations are queued
			}
			
		}
		
		// Redraws before starting, so the first row shows its spinner when the operation begins.
		operations.addAll(list);
		updateProgress();
		runNextOperation();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// The layout must contain the list and progress bar looked up below, or onCreate throws
		// IllegalArgumentException.
		setContentView(LayoutIds.mcm_loading_progress);

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(false);
		}

		View listView = findViewById(ViewIds.loading_progress_list);
		if (listView != null) {
			recyclerView = (RecyclerView)listView;
		} else {
			throw new IllegalArgumentException("View doesn't exist");
		}
		
		View progress = findViewById(ViewIds.loading_progress_bar);
		if (progress != null) {
			progressBar = (ProgressBar)progress;
		} else {
			throw new IllegalArgumentException("View doesn't exist");
		}

		// Restoring happens before the adapter is created, because the adapter keeps references to
		// these objects.
		if (savedInstanceState != null) {
			operations = savedInstanceState.getParcelableArrayList("operationsKey");
			doneOperations = (HashSet<Integer>)savedInstanceState.getSerializable("doneOperationsKey");
			nextOperationIndex = savedInstanceState.getInt("nextOperationIndex");
		}
		
		adapter = new OperationAdapter(this, operations, doneOperations);
		recyclerView.setAdapter(adapter);

		// A fresh start builds and runs the queue. A restore only redraws and calls no operation,
		// so the chain moves on only when handleEvent next records a completion.
		if (savedInstanceState == null) {
			buildOperations();
		} else {
			updateProgress();
		}
		
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones read in onCreate.
		outState.putParcelableArrayList("operationsKey", operations);
		outState.putSerializable("doneOperationsKey", doneOperations);
		outState.putInt("nextOperationIndex", nextOperationIndex);
	}

	@Override
	public CommunicationResult invokeMethod(Object... parameters) {
		return null;
	}

	@Override
	public void checkBiometricSetup() {
	}

	/**
	 * Called when the app pass reaches the end of the queue, after any outbound job is scheduled.
	 */
	public abstract void onLoadFinished();

	@Override
	public void prepareCall(Object... parameters) {
	}

	@Override
	public boolean handleEvent(int code, int message, Object arg) {
		// For code -2, message is taken as the finished operation's code. Every -2 returns true;
		// other codes return false.
		switch (code) {
		case -2:
			int size = doneOperations.size();
			doneOperations.add(message);
			int size2 = doneOperations.size();
			// A duplicate completion leaves the size unchanged, so the queue is not advanced twice
			// for one operation.
			if (size != size2) {
				updateProgress();
				runNextOperation();
			}
			return true;
		}
		return false;
	}

}
