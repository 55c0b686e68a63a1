/*
 * Collects a five-digit pass code from ten number buttons and hands it to the host through
 * OnOpenDialogConfirm. The count field starts at -1 and is shared by both click handlers. Each
 * digit press raises count and appends the digit, and the refresh button lowers count and removes
 * the last digit. When count reaches 4, the five collected digits are delivered and the dialog
 * closes. On detach, the host, which must be an ActivityGift_V2, is told that the dialog is no
 * longer open.
 */
package com.jp.asics.v2.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.jp.asics.v2.activity.ActivityGift_V2;
import com.jp.asics.v2.item.ItemPassCode;
import com.jp.asics.v2.view.PagerIndicatorPassCode_V2;

import java.util.ArrayList;

import jp.telvedex.catalog.R;

public class DialogPassCode_V2 extends DialogFragment implements View.OnClickListener{
	
	private PagerIndicatorPassCode_V2 pagerIndicatorPassCode_v2;
	private Button btnNum0;
	private Button btnNum1;
	private Button btnNum2;
	private Button btnNum3;
	private Button btnNum4;
	private Button btnNum5;
	private Button btnNum6;
	private Button btnNum7;
	private Button btnNum8;
	private Button btnNum9;
	private Button btnRefresh;
	
	private Handler handler;
	
	private ArrayList<ItemPassCode> passCodes;
	private OnOpenDialogConfirm onOpenDialogConfirmListener;
	
	/**
	 * Index of the last entered digit. -1 means none entered, 4 means five entered, and -2 is
	 * reached only by pressing refresh with no digits, which closes the dialog.
	 */
	private int count=-1;
	/**
	 * Holds the most recently parsed digit; the initial value is overwritten before any read.
	 */
	private int digit=5;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The window background is made transparent so that only the inflated layout is visible.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// get rid of the title window
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = inflater.inflate(R.layout.dialog_pass_cde_v2, container, false);
		initViews(view);
		initVariables();
		return view;
	}

	private void initViews(View view) {
		pagerIndicatorPassCode_v2 = (PagerIndicatorPassCode_V2)view.findViewById(R.id.pass_code);
		btnNum1 = (Button)view.findViewById(R.id.btn_num_1);
		btnNum2 = (Button)view.findViewById(R.id.btn_num_2);
		btnNum3 = (Button)view.findViewById(R.id.btn_num_3);
		btnNum4 = (Button)view.findViewById(R.id.btn_num_4);
		btnNum5 = (Button)view.findViewById(R.id.btn_num_5);
		btnNum6 = (Button)view.findViewById(R.id.btn_num_6);
		btnNum7 = (Button)view.findViewById(R.id.btn_num_7);
		btnNum8 = (Button)view.findViewById(R.id.btn_num_8);
		btnNum9 = (Button)view.findViewById(R.id.btn_num_9);
		btnNum0 = (Button)view.findViewById(R.id.btn_num_0);
		btnRefresh = (Button)view.findViewById(R.id.btn_refresh);
		handler = new Handler();
		passCodes = new ArrayList<ItemPassCode>();
	}
	
	private void initVariables() {
		// 5 matches the number of digits that completes entry when count reaches 4.
		pagerIndicatorPassCode_v2.setData(5);
		btnNum0.setOnClickListener(this);
		btnNum1.setOnClickListener(this);
		btnNum2.setOnClickListener(this);
		btnNum3.setOnClickListener(this);
		btnNum4.setOnClickListener(this);
		btnNum5.setOnClickListener(this);
		btnNum6.setOnClickListener(this);
		btnNum7.setOnClickListener(this);
		btnNum8.setOnClickListener(this);
		btnNum9.setOnClickListener(this);
		btnRefresh.setOnClickListener(onRefreshListener);
	}
	/**
	 * Steps back one digit. For example, with three digits entered, count goes from 2 to 1 and the
	 * list shrinks from three items to two.
	 */
	private View.OnClickListener onRefreshListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			count--;
			// drop the last entered digit so the list matches the indicator
			if(!passCodes.isEmpty()){
				passCodes.remove(passCodes.size() - 1);
			}
			pagerIndicatorPassCode_v2.setCurrentIndex(count);
			pagerIndicatorPassCode_v2.setData(5);
			pagerIndicatorPassCode_v2.clearData();
			pagerIndicatorPassCode_v2.invalidate();
			// At -1 nothing is entered, so the button label switches from delete (削除) to cancel
			// (キャンセル). Pressing it again brings count to -2 and closes the dialog.
			if(count==-1){
				btnRefresh.setText("キャンセル");
			}
			if(count==-2){
				DialogPassCode_V2.this.dismiss();
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		// Any digit press means there is something to remove, so the refresh button is labelled as
		// delete.
		btnRefresh.setText("削除");
		count++;
		pagerIndicatorPassCode_v2.setCurrentIndex(count);
		Log.e("DialogPassCode", "COUNT=" + count);
		switch (v.getId()) {
		case R.id.btn_num_1:
			// The digit is parsed from the button's visible text, so each button label must be a
			// single integer.
			digit = Integer.parseInt(btnNum1.getText().toString());
			passCodes.add(new ItemPassCode(digit));
			break;
		case R.id.btn_num_2:
			digit = Integer.parseInt(btnNum2.getText().toString());
			passCodes.add(new ItemPassCode(digit));
			break;
		case R.id.btn_num_3:
			digit = Integer.parseInt(btnNum3.getText().toString());
			passCodes.add(new ItemPassCode(digit));
			break;
		case R.id.btn_num_4:
			digit = Integer.parseInt(btnNum4.getText().toString());
			passCodes.add(new ItemPassCode(digit));
			break;
		case R.id.btn_num_5:
			digit = Integer.parseInt(btnNum5.getText().toString());
			passCodes.add(new ItemPassCode(digit));
			break;
		case R.id.btn_num_6:
			digit = Integer.parseInt(btnNum6.getText().toString());
			passCodes.add(new ItemPassCode(digit));
			break;
		case R.id.btn_num_7:
			digit = Integer.parseInt(btnNum7.getText().toString());
			passCodes.add(new ItemPassCode(digit));
			break;
		case R.id.btn_num_8:
			digit = Integer.parseInt(btnNum8.getText().toString());
			passCodes.add(new ItemPassCode(digit));
			break;
		case R.id.btn_num_9:
			digit = Integer.parseInt(btnNum9.getText().toString());
			passCodes.add(new ItemPassCode(digit));
			break;
		case R.id.btn_num_0:
			digit = Integer.parseInt(btnNum0.getText().toString());
			passCodes.add(new ItemPassCode(digit));
			break;
		default:
			return;
		}
		// Example: pressing 1, 2, 3, 4, 5 takes count from 0 to 4 and the list to five items, so
		// the fifth press sends them and dismisses.
		if(count==4){
			onOpenDialogConfirmListener.onOpenDialogConfirm(passCodes);
			dismiss();
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The listener is set only when no target fragment exists, so the dialog must be shown by
		// an activity that implements OnOpenDialogConfirm.
		if (getTargetFragment() == null) {
            try {
            	onOpenDialogConfirmListener = (OnOpenDialogConfirm) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString() + " must implement OnOpenDialogConfirm");
            }
        }
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		((ActivityGift_V2)getActivity()).setDialogPassCodeOpen(false);
	}
	
	public interface OnOpenDialogConfirm{
		void onOpenDialogConfirm(ArrayList<ItemPassCode> passCodes);
	}
}
