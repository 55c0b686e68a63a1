/*
 * Shows an "about" confirmation whose text comes from the CONTENT argument and hands the positive
 * choice back to the host activity. The URL_WEB argument decides the action: a non-empty URL goes
 * to OnOpenWebView, and an empty string goes to OnOpenMail. Every click closes the dialog.
 */
package com.jp.asics.v2.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import jp.telvedex.catalog.R;

public class DialogConfirmAbout_V2 extends DialogBase implements View.OnClickListener{
	
	public static final String URL_WEB = "url_web";
	public static final String CONTENT = "content";
	
	private String urlWeb;
	private TextView txtContent;
	private String content;
	
	private OnOpenWebView onOpenWebViewListener;
	private OnOpenMail onOpenMail;
	
	@Override
	protected int getLayoutDialog() {
		return R.layout.dialog_confirm_about_v2;
	}
	@Override
	protected void initViews(View view, Bundle savedInstanceState) {
		hideTitleDialog();
		setOnPositiveListener(this);
		setOnNegativeListener(this);
		// A null URL is not equal to "", so a missing argument also takes the web-view branch,
		// with null as the URL.
		urlWeb = getArguments().getString(URL_WEB);
		content = getArguments().getString(CONTENT);
		txtContent = (TextView)view.findViewById(R.id.txt_content);
		txtContent.setText(content);
	}

	@Override
	public void onClick(View view) {
		// Only the positive button triggers a callback; the negative button just falls through to
		// dismiss.
		if(view == mButtonPositive){
			if(!"".equals(urlWeb)){
				onOpenWebViewListener.onOpenWebView(urlWeb);
			} else {
				onOpenMail.onOpenMail();
			}
		}
		dismiss();
	}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both listeners are taken from the activity only when no target fragment is set, so the
        // host activity must implement both interfaces.
        if (getTargetFragment() == null) {
            try {
            	onOpenWebViewListener = (OnOpenWebView) activity;
            	onOpenMail = (OnOpenMail) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString() + " must implement OnCompleteListener");
            }
        }
    }
    public interface OnOpenWebView{
    	void onOpenWebView(String url);
    }
    
    public interface OnOpenMail{
    	void onOpenMail();
    }

}
