package com.evreza.prinsnap.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;

import com.evreza.prinsnap.R;
import com.evreza.prinsnap.common.Datamanager;
import com.evreza.prinsnap.common.ManagerDefine;

/**
 * Photo source menu: a local photo from the gallery opens in the editor; the sample album
 * ("Type" Y) and the member's cloud album ("Type" N) open ActivityServerPhoto.
 */
public class ActivitySelPhoto extends BaseActivity implements View.OnClickListener
{
	private static final int REQUEST_PICK_PHOTO = 1;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sel_photo);
		Datamanager.AddActivity(ManagerDefine.Name_ActivitySelPhoto);

		this.findViewById(R.id.linearLocal).setOnClickListener(this);
		this.findViewById(R.id.linearSerExample).setOnClickListener(this);
		this.findViewById(R.id.linearServer).setOnClickListener(this);
		this.findViewById(R.id.imvBack).setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_PICK_PHOTO || resultCode != RESULT_OK)
			return;

		// The gallery answers with a media store Uri; the editor takes the file's path.
		Cursor cursor = getContentResolver().query(data.getData(), new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		cursor.moveToFirst();
		String strPath = cursor.getString(0);
		cursor.close();

		Intent intent = new Intent();
		Bundle b = new Bundle();
		b.putInt("Filter", -1);
		b.putInt("Fram", -1);
		b.putInt("GPS", -1);
		b.putString("ABSPicName", strPath);
		b.putBoolean("LocalPic", true);
		intent.putExtras(b);
		intent.setClass(ActivitySelPhoto.this, ActivityEditPhoto.class);
		startActivity(intent);
		// Leaving the editor returns to the camera, not to this menu.
		finish();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.imvBack:
			vBackToActivity();
			break;
		case R.id.linearLocal:
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PICK_PHOTO);
			break;
		case R.id.linearSerExample:
			OpenServerPhoto("Y");
			break;
		case R.id.linearServer:
			OpenServerPhoto("N");
			break;
		default:
			break;
		}
	}

	private void OpenServerPhoto(String strType)
	{
		Intent intent = new Intent();
		intent.putExtra("Type", strType);
		intent.setClass(ActivitySelPhoto.this, ActivityServerPhoto.class);
		startActivity(intent);
		finish();
	}
}
