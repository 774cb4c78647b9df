/*
 * Shows the about screen without a title bar, registers itself with Datamanager under its own
 * name, and goes back when the back image is tapped.
 */
package com.evreza.prinsnap.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.evreza.prinsnap.R;
import com.evreza.prinsnap.common.Datamanager;
import com.evreza.prinsnap.common.ManagerDefine;

public class ActivityAbout extends BaseActivity implements View.OnClickListener{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Datamanager.AddActivity(ManagerDefine.Name_ActivityAbout);
		setContentView(R.layout.activity_sel_about);

		findViewById(R.id.imvBack).setOnClickListener(this);
	}
	@Override
	public void onClick(View mview) {
    // The back image is the only view handled here; vBackToActivity comes from BaseActivity.
    switch(mview.getId()){
		case R.id.imvBack:
			vBackToActivity();
			break;
    }

	}
	
}
