/*
 * The caller supplies the content text, and optionally a title, through the arguments. The
 * positive result can be reported to a target fragment, to the activity, or to both. The listeners
 * are bound in onAttach, the flags are read in initViews, and onClick then routes the result and
 * dismisses the dialog.
 */
package com.jp.asics.v2.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import jp.telvedex.catalog.R;

/**
 * Yes/no dialog. RETURN_TO_FRAGMENT and RETURN_TO_ACTIVITY choose where OK is reported, and if
 * both are true both fire. Any other button goes to the activity's OnCancelListener, which is
 * only taken when no target fragment is set.
 */
public class DialogConfirm_V2 extends DialogBase implements View.OnClickListener{
	
	public static final String RETURN_TO_FRAGMENT="RETURN TO FRAGMENT";
	public static final String RETURN_TO_ACTIVITY="RETURN TO ACTIVITY";
	public static final String TITLE = "TITLE";
	public static final String CONTENT = "CONTENT";
	public static final String HAS_TITLE = "has_title";
	
	private OnCompleteListener mListener;
	private OnCancelListener onCancelListener;
	
	private boolean returnToFragment=false;
	private boolean returnToActivity=false;
	private boolean hasTitle=false;
	
	private String mTitle;
	private String mContent;
	
	private TextView txtTitle, txtContent;
	
	@Override
	protected int getLayoutDialog() {
		return R.layout.dialog_confirm_v2;
	}
	@Override
	protected void initViews(View view, Bundle savedInstanceState) {
		
		returnToFragment = getArguments().getBoolean(RETURN_TO_FRAGMENT);
		returnToActivity = getArguments().getBoolean(RETURN_TO_ACTIVITY);
		// HAS_TITLE gates whether TITLE is read at all; when it is false, the TITLE argument is
		// ignored.
		hasTitle = getArguments().getBoolean(HAS_TITLE);
		mContent = getArguments().getString(CONTENT);
		
		txtTitle = (TextView)view.findViewById(R.id.txt_title);
		txtContent = (TextView)view.findViewById(R.id.txt_content);
		hideTitleDialog();
		if(hasTitle){
			mTitle = getArguments().getString(TITLE);
			txtTitle.setText(mTitle);
		} else {
			txtTitle.setVisibility(View.GONE);
		}
		txtContent.setText(mContent);
		
		setOnPositiveListener(this);
		setOnNegativeListener(this);
		// Back presses and outside taps cannot close the dialog, so one of the two buttons is
		// always the exit path.
		setCancelable(false);
	}

	@Override
	public void onClick(View v) {
		if(v == mButtonPositive){
			// The target fragment receives RESULT_OK with the target request code and the
			// activity's current intent, through its own onActivityResult.
			if(returnToFragment){
				Intent intent = getActivity().getIntent();
	            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
			}
			if(returnToActivity){
				mListener.onComplete();
			}
		} else if (onCancelListener != null) {
			onCancelListener.onCancel();
		}
		dismiss();
	}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // When a target fragment is set, neither listener is assigned. Callers in that case should
        // leave RETURN_TO_ACTIVITY false, because the positive branch calls mListener without
        // checking it.
        if (getTargetFragment() == null) {
            try {
                mListener = (OnCompleteListener) activity;
                onCancelListener = (OnCancelListener) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString() + " must implement OnCompleteListener");
            }
        }
    }
    
    public interface OnCompleteListener{
        void onComplete();
    }
    
    public interface OnCancelListener{
        void onCancel();
    }

}
