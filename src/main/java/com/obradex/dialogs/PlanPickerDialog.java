/*
 * Shows a list of plans in an alert dialog and reports the user's choice through a listener. The
 * list comes from the fragment arguments, or from saved state after recreation, and it is saved
 * again in onSaveInstanceState, so the selection flags kept on each Plan survive recreation. The
 * adapter draws each plan as a radio row and clears every flag before setting the clicked one.
 * Choose passes the first selected plan to the listener, and Cancel passes null. The listener
 * itself is not saved, so it is null after recreation unless set again.
 */
package com.obradex.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import co.obradex.R;

import com.obradex.rest.models.Plan;

import java.util.ArrayList;

public class PlanPickerDialog extends DialogFragment
{
	private ListView mPlanListView;
	private OnPlanSelectionListener onPlanSelectionListener;
	private PlanAdapter planAdapter;

	private ArrayList<Plan> plans = new ArrayList<>();


	public void setOnPlanSelectionListener(OnPlanSelectionListener onPlanSelectionListener)
	{
		this.onPlanSelectionListener = onPlanSelectionListener;
	}

	/**
	 * Use this factory rather than the constructor, because onCreate reads the list from the
	 * arguments whenever there is no saved state.
	 */
	public static PlanPickerDialog newInstance(ArrayList<Plan> plans)
	{

		PlanPickerDialog planPickerDialog = new PlanPickerDialog();

		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("plans", plans);

		planPickerDialog.setArguments(bundle);
		return planPickerDialog;
	}


	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Saved state takes priority over the arguments because it holds the selection flags as
		// they stood when the fragment was torn down.
		if (savedInstanceState != null)
		{

			ArrayList<Plan> list = savedInstanceState.getParcelableArrayList("plans");
			if (list != null)
			{
				plans.addAll(list);
			}

		} else
		{
			ArrayList<Plan> list = getArguments().getParcelableArrayList("plans");
			if (list != null)
			{
				plans.addAll(list);
			}
		}
	}

	@Override
	@NonNull
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppTheme_AlertDialog_Light);
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_dialog_plan_picker, null);

		builder.setView(view);


		builder.setPositiveButton("Choose", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{

				if (onPlanSelectionListener != null)
				{
					// Only the first selected plan is reported. If none is selected, Choose closes
					// the dialog without calling the listener.
					for (Plan p : plans)
					{
						if (p.isSelected())
						{
							onPlanSelectionListener.onPlanSelected(p);
							break;
						}
					}
				}
			}
		}).setNegativeButton("Cancel", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				if (onPlanSelectionListener != null)
				{
					onPlanSelectionListener.onPlanSelected(null); //cancelled!
				}
			}
		});


		mPlanListView = (ListView) view.findViewById(R.id.list_plan);
		planAdapter = new PlanAdapter();
		mPlanListView.setAdapter(planAdapter);

		return builder.create();
	}


	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		outState.putParcelableArrayList("plans", plans);
		super.onSaveInstanceState(outState);
	}


	public interface OnPlanSelectionListener
	{
		/**
		 * @param plan the selected plan, or null if the dialog was cancelled
		 */
		void onPlanSelected(@Nullable Plan plan);
	}


	class PlanAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return plans.size();
		}

		@Override
		public Object getItem(int position)
		{
			return plans.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// Ids are just positions, so they shift if the list order changes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{

			ViewHolder viewHolder;


			if (convertView == null)
			{
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_dialog_plan_picker, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}


			final Plan plan = (Plan) getItem(position);

			// Every field is rebound on each call, because rows are recycled through convertView
			// and would otherwise show another plan's state.
			viewHolder.mRbPlan.setChecked(plan.isSelected());
			viewHolder.mTvTitle.setText(plan.getLocalizedName());
			viewHolder.mTvSubTitle.setText(String.format("%s Credit per hour", plan.getCost()));

			// Unavailable plans get a disabled radio button and text faded to 30 percent opacity,
			// so they cannot be picked from their row.
			viewHolder.mRbPlan.setEnabled(plan.isAvailable());
			viewHolder.mTvTitle.setAlpha(plan.isAvailable() ? 1.0f : 0.3f);
			viewHolder.mTvSubTitle.setAlpha(plan.isAvailable() ? 1.0f : 0.3f);


			viewHolder.mRbPlan.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					AppCompatRadioButton rb = (AppCompatRadioButton) v;

					// Clearing every flag first keeps at most one plan selected.
					// notifyDataSetChanged then redraws all rows, which turns off the previously
					// checked button.
					for (Plan p : plans)
					{
						if (p.isSelected()) p.setIsSelected(false);
					}

					plan.setIsSelected(rb.isChecked());

					PlanAdapter.this.notifyDataSetChanged();
				}
			});

			return convertView;
		}
	}


	static class ViewHolder
	{
		AppCompatTextView mTvTitle;
		AppCompatTextView mTvSubTitle;
		AppCompatRadioButton mRbPlan;

		ViewHolder(View view)
		{
			mTvTitle = (AppCompatTextView) view.findViewById(R.id.tv_title);
			mTvSubTitle = (AppCompatTextView) view.findViewById(R.id.tv_subtitle);
			mRbPlan = (AppCompatRadioButton) view.findViewById(R.id.rb_plan);
		}
	}


}
