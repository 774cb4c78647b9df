/*
 * Lets the user choose between registering and logging in, and returns the choice to the calling
 * activity as a LoginFlag extra with RESULT_OK. Pressing back asks for confirmation first. Once
 * the user confirms, the screen finishes with RESULT_CANCELED, so the caller can tell leaving
 * apart from a choice.
 */
package com.evreza.prinsnap.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.evreza.prinsnap.R;
import com.evreza.prinsnap.common.Datamanager;
import com.evreza.prinsnap.common.ManagerDefine;

public class ActivityLoginSelect extends BaseActivity implements View.OnClickListener{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Datamanager.AddActivity(ManagerDefine.Name_ActivityLoginSelect);
		setContentView(R.layout.activity_sel_login);
		
		findViewById(R.id.btnRegister).setOnClickListener(this);
		findViewById(R.id.btnLogin).setOnClickListener(this);
	}	
	
	/**
	 * Confirm handler for the exit dialog: it finishes with RESULT_CANCELED and an empty intent
	 * that carries no LoginFlag.
	 */
	protected DialogInterface.OnClickListener ExitClick = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
			Intent intent = new Intent();
			setResult(RESULT_CANCELED, intent);
			finish();
        }

    };

    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {

        // Back never reaches super.onKeyDown, so the screen stays open until the user confirms in
        // the dialog; cancelling only dismisses the dialog.
        if (keycode == KeyEvent.KEYCODE_BACK) {
        	
            newAlertDialog("",
                    getString(R.string.exit_app),
                    ExitClick).show();

            return false;
        }

        return super.onKeyDown(keycode, event);
    }
    
    /**
     * Builds an alert with the given title and message. The confirm button runs l, and the cancel
     * button has no listener, so it only closes the dialog.
     */
    public AlertDialog newAlertDialog(String titleStr, String msgStr,
            DialogInterface.OnClickListener l) {

        return new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(titleStr)
                .setMessage(msgStr)
                .setPositiveButton(
                        getString(R.string.confirm),
                        l)
                .setNegativeButton(getString(R.string.CANCEL), null).create();
    }
	
	@Override
	public void onClick(View mview) {
		switch(mview.getId()){
			case R.id.btnRegister:

				Datamanager.getLastActivity();
				Intent intent1 = new Intent();
				Bundle bundle1 = new Bundle();
				// LoginFlag is true for register and false for login. RESULT_OK lets the caller
				// tell this choice from the RESULT_CANCELED exit.
				bundle1.putBoolean("LoginFlag",true);
				intent1.putExtras(bundle1);
				setResult(RESULT_OK, intent1);
				finish();
				break;
			
			// Same result as register, except that LoginFlag false marks a login.
			case R.id.btnLogin:
				
				Datamanager.getLastActivity();
				Intent intent2 = new Intent();
				Bundle bundle2 = new Bundle();
				bundle2.putBoolean("LoginFlag",false);
				intent2.putExtras(bundle2);
				setResult(RESULT_OK, intent2);
				finish();
				break;
			
		}
	}
}
