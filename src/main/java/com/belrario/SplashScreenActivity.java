/*
 * Shows a splash video at launch while app-wide setup runs, and opens login when a Wi-Fi or mobile
 * network is active. onCreate initialises the app, hands the device's Android ID and SDK level to
 * AppFlags.ConfigHolder, starts the video and checks the network at once. The same check runs
 * again when the video ends, or when it fails with the unknown/system error pair. With no suitable
 * network an alert appears, and its OK button finishes the activity.
 */
package com.belrario;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.Login.LoginActivity;
import com.smartshade_pro.R;

import app.devices2.AppFlags;

import app.ui.binding.SplashScreenBinding;

import startup.AppInitializer;

public class SplashScreenActivity extends Activity 
{

	//Variables
	private SplashScreenBinding binding;

    // ---------------------------------------------------------------------------
	// Step 1: On Activity Created
	// ---------------------------------------------------------------------------

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		binding = SplashScreenBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());

		// Initialised with the application context, which outlives this activity.
		AppInitializer.initialize(getApplicationContext());

		String identifier = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		int version = Build.VERSION.SDK_INT;
		
		Log.e("Initial ", "onCreate: uuid: " + identifier);
		AppFlags.ConfigHolder.setDeviceInfo( identifier, version);
		
		// Locating the Video and adding it to View and On Completion listener to it
		Uri uri = Uri.parse("android.resource://" + getPackageName() + "/2131886084");

		binding.videoView.setVideoURI(uri);
		binding.videoView.setOnCompletionListener(player -> onVideoCompleted(player) );
		binding.videoView.setOnErrorListener( (player, what, extra) -> onVideoError(player, what, extra) );
		binding.videoView.start();

		// Checked now and again in onVideoCompleted; each check that passes starts LoginActivity.
		if(hasNetworkConnection())
				openLoginScreen();
		else
			showNoNetworkDialog();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.splash_screen, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		// The settings item is consumed without any action.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	private void openLoginScreen()
	{
		Intent intentLogin = new Intent(this, LoginActivity.class);

		startActivity(intentLogin);
	}

	private void onVideoCompleted( MediaPlayer player )
	{
		if(hasNetworkConnection())
			openLoginScreen();
		else
			showNoNetworkDialog();
	}

	private boolean onVideoError( MediaPlayer player, int what, int extra )
	{
		// Only the unknown/system error pair is routed through the network check, and returning
		// true marks it as handled. Any other error finishes the activity and returns false, which
		// leaves the error to VideoView's own handling.
		if(what == MediaPlayer.MEDIA_ERROR_UNKNOWN && extra == MediaPlayer.MEDIA_ERROR_SYSTEM)
		{
			if(hasNetworkConnection())
				openLoginScreen();
			else
				showNoNetworkDialog();
			return true;
		}

		finish();
		return false;
	}

	/**
	 * Counts only Wi-Fi and mobile data as usable. A VPN gives 3 and other or absent networks stay
	 * at 0, so both fail the 1-or-2 test; for example, an active VPN returns false. A missing
	 * ConnectivityManager also yields false.
	 */
	private Boolean hasNetworkConnection(){
		Boolean validConnection = false;
		int networkType = 0;

		// query the ConnectivityManager for the current network connection details
		ConnectivityManager connectivityManager = getSystemService(ConnectivityManager.class);

        if(null != connectivityManager) {
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            if (activeNetwork != null) {
                // connected to the internet

                if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                    networkType = 2;
                    // connected to wifi
                } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                    networkType = 1;
                    // connected to mobile data
                } else if (activeNetwork.getType() == ConnectivityManager.TYPE_VPN) {
                    networkType = 3;
                    // connected to vpn data
                }
            } else networkType = 0;
            // not connected to the internet
        }
		if (networkType == 1 || networkType == 2) {
			validConnection = true;
		}else{
			validConnection = false;
		}

		return validConnection;
	}
	/**
	 * Bound to the dialog's OK button, so pressing OK closes the splash screen.
	 */
	private void onNoNetworkDismissed( DialogInterface dialog, int which ) { finish(); }

	private void showNoNetworkDialog( )
	{
		new AlertDialog.Builder( this )
				.setTitle( R.string.no_network )
				.setPositiveButton( android.R.string.ok, ( dialog, which ) -> onNoNetworkDismissed(dialog, which) )
				.show();

		return;
	}
}
