/*
 * Builds a form for creating or editing one geofence zone for the device passed in the launching
 * intent, with a map centred on either the saved zone or the phone's last known location. onCreate
 * finds the views, fills them from an optional "GeoFence" extra through populateFields, and starts
 * the map and the Google API client. onMapReady and onConnected position the camera once both the
 * map and the location permission are available. The save listener copies non-empty fields over
 * the values held in the form fields, then either inserts a new row numbered from the zone count
 * kept in DatabaseSession or updates the loaded row, and opens the geofence list. A background
 * geocoding task resolves the coordinates to an address and stores it on the activity.
 */
package com.belrario;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.smartshade_pro.R;

import database.DatabaseSession;
import database.GeofenceDatabase;

import app.devices.Device;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GeofenceCreationActivity extends Activity implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{

		/**
		 * Refers to this activity itself; it is the Context used for the databases, assets, toasts
		 * and the geocoder.
		 */
		Context context = GeofenceCreationActivity.this;
		/**
		 * Read from the "selected_dev" extra in onCreate and passed on when a save opens the
		 * geofence list; onCreate reads its name straight away, so the extra must be present.
		 */
		public Device selectedDevice;
		/**
		 * Null for a new zone; otherwise the record being edited, read from the "GeoFence" extra
		 * in populateFields.
		 */
		DeviceInfo geofence;
		/**
		 * Holds the same object as this, so that the dialog listener and GeocodeTask can reach the
		 * activity.
		 */
		Activity activity;
		    
    EditText channelEdit;
    CheckBox openCheckBox;
    RadioGroup openUponRadioGroup;
    RadioButton openUponRadio;
    EditText openMileEdit;
    CheckBox closeCheckBox;
    RadioGroup closeUponRadioGroup;
    RadioButton closeUponRadio;
    EditText closeMileEdit;
    Button saveButton;
    TextView headerTitle;
	    
		/**
		 * Form values start at these defaults and are overwritten on save only by non-empty
		 * fields. The latitude and longitude below are taken from the geofence being edited, or
		 * from the last known location that onConnected finds for a new zone.
		 */
		boolean hasPendingChange = false;
    String channelName = "default";
    /**
     * Stored as 1 or 0; the save listener sets it to 1 when the box is checked and never sets it
     * back to 0.
     */
    int openEnabled = 0;
    String openUponType = null;
    int openMile = 0;
    int closeEnabled = 0;
    String closeUponType = null;
    int closeMile = 0;
    String zoneSetting = "default";
    double latitude = 	-8.783195;
    double longitude = 	-124.508523;
    
    /**
     * zoneStore keeps the running zone count used to number new rows, and geofenceDatabase keeps
     * the geofence rows themselves.
     */
    DatabaseSession zoneStore;
    GeofenceDatabase geofenceDatabase;
    /**
     * Set by populateFields from whether a "GeoFence" extra exists; it chooses insert or update on
     * save, and which position onConnected centres on.
     */
    boolean isNewZone = true;
		
		
			// Map Piece
    Location lastLocation;
		Address address;
		GoogleApiClient googleApiClient;
		/**
		 * Null until onMapReady runs; onConnected checks it before moving the camera.
		 */
		GoogleMap googleMap;
		MapFragment mapFragment;

    View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {}
    };

    TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
            // The Done action is consumed by returning true; every other action returns false so
            // the view's default handling runs.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                return true;
            }
            return false;
        }
    };
	
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_geofence_creation);
    activity = this;
    
    Intent intent = getIntent();
    selectedDevice = (Device) intent.getSerializableExtra("selected_dev");

    View geofenceLayout = (RelativeLayout) findViewById(R.id.geofenceRelatative);
    
    // Opened once here; it is closed after a save and again in onDestroy.
    geofenceDatabase = new GeofenceDatabase(context);
    zoneStore = new DatabaseSession(context);
    geofenceDatabase.open();
    
    // The geofence layout is made visible only for devices whose name starts with this prefix; for
    // others it keeps the visibility set in the layout file.
    if (selectedDevice.getName().startsWith("BND-M")) {
        geofenceLayout.setVisibility(View.VISIBLE);
    }
    
    channelEdit = (EditText)findViewById( R.id.geofenceDeviceChannel );
    openCheckBox = (CheckBox) findViewById(R.id.openCheckBox);
    openUponRadioGroup = (RadioGroup) findViewById(R.id.openUponRadio);
    openMileEdit = (EditText)findViewById( R.id.openMile );
    closeCheckBox = (CheckBox) findViewById(R.id.closeCheckBox);
    closeUponRadioGroup = (RadioGroup) findViewById(R.id.closeUponRadio);
    closeMileEdit = (EditText)findViewById( R.id.closeMile );
    saveButton = (Button) findViewById(R.id.saveBtn);
    headerTitle = (TextView) findViewById(R.id.headerTitle);
    
    saveButton.setOnClickListener(saveClickListener);
    
    Typeface roboto = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
    channelEdit.setTypeface(roboto);
    saveButton.setTypeface(roboto);
    headerTitle.setTypeface(roboto);
    
    // Must run after the views are looked up, because it writes into them, and before the API
    // client exists, because onConnected reads the isNewZone and geofence values it sets.
    populateFields();

		// Built here but connected in onStart, which runs after onCreate; onMapReady also connects
		// it if it is not yet connected.
		googleApiClient = new GoogleApiClient.Builder(this)
			.addConnectionCallbacks(this)
			.addOnConnectionFailedListener(this)
			.addApi(LocationServices.API)
			.build();

		mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
		// onMapReady is called later on the main thread with the map instance.
		mapFragment.getMapAsync(this);
	}
	
	/**
	 * Values are only ever overwritten, so an empty field keeps the default or whatever an earlier
	 * save in this screen stored.
	 */
	View.OnClickListener saveClickListener = new View.OnClickListener(){
		public void onClick(View arg0) {
      // Get new Values, if any
      if (!channelEdit.getText().toString().equals("")) {
          channelName = channelEdit.getText().toString();
      }
      // The double negation reduces to isChecked(): a checked box sets the flag to 1.
      if (!openCheckBox.isChecked() == false) {
          openEnabled = 1;
      }
  
      // Expects one option in the group to be selected; with none, getCheckedRadioButtonId returns
      // -1 and no button is found.
      int openUponSelectedId = openUponRadioGroup.getCheckedRadioButtonId();
      openUponRadio = (RadioButton) findViewById(openUponSelectedId);
          if (!openUponRadio.getText().toString().equals("")) {
           openUponType = openUponRadio.getText().toString(); 
          }
          
          if (!openMileEdit.getText().toString().equals("")) {
           // Integer.parseInt throws NumberFormatException for text that is not a whole number,
           // such as "1.5".
           openMile = Integer.parseInt(openMileEdit.getText().toString()); 
          } 
  
          if (!closeCheckBox.isChecked() == false) {
           closeEnabled = 1; 
          }
  
          int closeUponSelectedId = closeUponRadioGroup.getCheckedRadioButtonId();
          closeUponRadio = (RadioButton) findViewById(closeUponSelectedId);
          if (!closeUponRadio.getText().toString().equals("")) {
           closeUponType = closeUponRadio.getText().toString(); 
          }
          
          if (!closeMileEdit.getText().toString().equals("")) {
           
           closeMile = Integer.parseInt(closeMileEdit.getText().toString()); 
         } 
          
  
  
           // DB Actions
          if (isNewZone) {
              // New zones are numbered one past the stored count: with a count of 3 the row is
              // inserted as zone 4, and the count becomes 4 only if the insert returns a value
              // above -1.
              zoneStore.open();
              int zoneCount = zoneStore.getZoneCount();
              // Store new Rule
              if (geofenceDatabase.insertGeofence(getApplicationContext(), zoneCount+1, selectedDevice.getDeviceId(), channelName
, openEnabled, openUponType, openMile, closeEnabled, closeUponType, closeMile, zoneSetting, latitude, longitude) > -1) {
                  zoneStore.setZoneCount(zoneCount+1);                
              }
              geofenceDatabase.close();
              zoneStore.close();
           
      } else {
           // The row to update is identified by the loaded record's channel, passed ahead of the
           // new values.
           geofenceDatabase.updateGeofence(geofence.getChannel(), channelName, openEnabled, openUponType, openMile, closeEnabled, closeUponType, closeMile, zoneSetting, latitude, longitude);                
      }

      geofenceDatabase.close();
      zoneStore.close();
      
      // Opens the geofence list for the same device without finishing this activity, so this
      // screen stays on the back stack.
      Intent intent = new Intent(context, GeoFenceActivity.class);
      intent.putExtra("selected_dev", selectedDevice);
      context.startActivity(intent);
      }    
	};

	/**
	 * Chooses new or edit mode from the "GeoFence" extra and, when editing, copies the record into
	 * the form. The record's getters carry geofence data: getName gives the channel, getSubType
	 * and getGroupId the open and close flags (1 means checked), getRoomName and getHubId the open
	 * and close trigger text, and getRoomId and getType the open and close distances.
	 */
	private void populateFields() {
		 
     Intent intent = getIntent();
     TextView headerTitle = (TextView) findViewById(R.id.headerTitle);
     geofence = (DeviceInfo) intent.getSerializableExtra("GeoFence");

     if (geofence == null) {
         isNewZone = true;
         headerTitle.setText("New GeoFence");
         
     } else {
         isNewZone = false;
         headerTitle.setText("Edit GeoFence");
         
         System.out.println("GeoFence: " + geofence.getName());
         channelEdit.setText(geofence.getName());
         // Taking the coordinates from the record means a save writes back the zone's stored
         // position, since onConnected leaves them alone in edit mode.
         latitude = geofence.getLatitude();
         longitude = geofence.getLongitude();
         if (geofence.getSubType() == 1) { openCheckBox.setChecked(true); 
          } else { openCheckBox.setChecked(false); }
  
          // Only the exact texts "Upon Entry" and "Upon Exit" check a button; any other value
          // leaves the group as the layout set it.
          if (geofence.getRoomName().equals("Upon Entry")) { 
           openUponRadio = (RadioButton) findViewById(R.id.uponEntryRadio);
           openUponRadio.setChecked(true); }
          if (geofence.getRoomName().equals("Upon Exit")) { 
           openUponRadio = (RadioButton) findViewById(R.id.uponExitRadio);
           openUponRadio.setChecked(true); }
          
          openMileEdit.setText(String.valueOf(geofence.getRoomId()));
         
          if (geofence.getGroupId() == 1) { closeCheckBox.setChecked(true); 
          } else { closeCheckBox.setChecked(false); }
          if (geofence.getHubId().equals("Upon Entry")) { 
           closeUponRadio = (RadioButton) findViewById(R.id.closeUponEntryRadio);
           closeUponRadio.setChecked(true); }
          if (geofence.getHubId().equals("Upon Exit")) { 
           closeUponRadio = (RadioButton) findViewById(R.id.closeUponExitRadio);
           closeUponRadio.setChecked(true); }
          closeMileEdit.setText(String.valueOf(geofence.getType()));
      
     }
	}
	
	// II. OnMapReady
	@Override
	public void onMapReady(GoogleMap googleMap) {
	    // Stores the map. With fine location granted, it turns on the my-location layer and
	    // positions the camera through onConnected. Without it, it asks for the permission, and
	    // onRequestPermissionsResult calls back here once the permission is granted.
	    Log.e("GeofenceCreationActiv", "onMapReady: it is called and set to true" );
			this.googleMap = googleMap;
	    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
            == PackageManager.PERMISSION_GRANTED ) {
						Log.e("GeofenceCreationActiv", "onMapReady: get granted" );
            this.googleMap.setMyLocationEnabled(true);
    		    this.googleMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
    		     	@Override
    		    	public boolean onMyLocationButtonClick() {
    		    		// Reads the fused provider's last fix on each tap; the result is null when
    		    		// no fix is cached.
    		    		Location location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient); //Google APIs

                if (location != null) {
	    		        new GeocodeTask(context).execute(new LatLng(location.getLatitude(), location.getLongitude()));
                }else{
	    		     	    Toast.makeText(context, "iGloo app can not access recent last location.\nPlease check the location service.", Toast.LENGTH_SHORT)
                    .show();
                }
    		        // Returning false lets the map also run its default behaviour of moving the
    		        // camera to the user's location.
    		        return false;
    		    	}
    		    });
    		    // If the client connected before the map was ready, onConnected already ran with a
    		    // null map and could not move the camera, so it is called again here; otherwise
    		    // the connection will trigger it.
    		    if (googleApiClient.isConnected()) {
    		        onConnected(null);
    		    } else {
    		        googleApiClient.connect();
    		    }
        }else{
	    	Log.e("GeofenceCreationActiv", "onMapReady: need to get permission" );
	    	ActivityCompat.requestPermissions(this,
                new String[] {android.Manifest.permission.ACCESS_FINE_LOCATION},
                LOCATION_PERMISSION_REQUEST_CODE);
	    }
	}
	
	
  /**
   * Request tag matched in onRequestPermissionsResult to recognise this class's own location
   * request.
   */
  private final static int LOCATION_PERMISSION_REQUEST_CODE = 233;
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] paramArrayOfInt) {
 		if (requestCode == LOCATION_PERMISSION_REQUEST_CODE) {
 			// Only a result for the single fine-location permission with a granted status counts
 			// as granted; anything else, including an empty result from a cancelled request, shows
 			// the dialog.
 			if (permissions.length == 1 && permissions[0].equals(android.Manifest.permission.ACCESS_FINE_LOCATION) && paramArrayOfInt[0] == PackageManager.PERMISSION_GRANTED) {
 			     // Granted.
              onMapReady(googleMap);
  	    }else {
  	     // Denied.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Location Request denied");
            builder.setMessage("Without Location permission, we can not locate you. You could put your desired location into FullAddress. And the zone would be assigned that location. ");
            builder.setNegativeButton(
                "Request Again",
                new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                      // Uses activity rather than this, because inside the listener this refers to
                      // the listener object.
                      ActivityCompat.requestPermissions(activity,
                          new String[] {android.Manifest.permission.ACCESS_FINE_LOCATION},
                          LOCATION_PERMISSION_REQUEST_CODE);
                  }
                }
            );
            builder.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
  			Log.d("GeofenceCreationActiv", "onClick: If it is ok, just do nothing.");
                  }
                }
              );
  	    	// Choosing OK only closes the dialog, and the map stays without the location layer.
  	    	builder.show();
  	    }
 		}
	}
	
	// III. Connecting to Google API
	@Override
	protected void onStart() {
		// Connecting on each start and disconnecting on each stop ties the location client to the
		// screen's visible lifetime; every successful connect calls onConnected.
		googleApiClient.connect();
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		googleApiClient.disconnect();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Closes the geofence database opened in onCreate.
		geofenceDatabase.close();
		super.onDestroy();
	}
 
	@Override
	public void onConnectionSuspended(int flag) {
		Toast.makeText(context, "Google service connection is suspended.", Toast.LENGTH_LONG).show();
	}
    
	 @Override
	public void onConnectionFailed(ConnectionResult result) {
		Toast.makeText(context, "Google service connection failed.", Toast.LENGTH_LONG).show();
	}
	
	@Override
	public void onConnected(Bundle connectionHint) {
    // For a new zone it centres the map at zoom 14 on the last known location and adopts that
    // location as the zone's coordinates; when editing it centres on the stored coordinates. The
    // camera moves are skipped while googleMap is null, and onMapReady calls this method again
    // later.
    if (isNewZone) {
      if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED) {
          // Without the permission nothing happens here; onMapReady requests it and comes back
          // once it is granted.
          return;
      }
  		Location location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
      lastLocation = location;
  
      if (location != null)
      {
          // A new zone's saved coordinates come from this fix and replace the defaults.
          latitude = location.getLatitude();
                longitude = location.getLongitude();
                CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(latitude, longitude))
                    .zoom(14.0f).build();
                if (googleMap != null) {
                    googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                }
                
              	new GeocodeTask(context).execute(new LatLng(latitude, longitude));
      }else{
                Log.e("GeofenceCreationActiv", "onConnected: location is null." );
                Toast.makeText(this , "No Last Location available, Please check your location service." , Toast.LENGTH_SHORT).show();
      }
    } else {
     Log.e("GeofenceCreationActiv", "onConnected: Not a new zone, located to zone location." );
           CameraPosition cameraPosition = new CameraPosition.Builder()
                 .target(new LatLng(geofence.getLatitude(), geofence.getLongitude()))
                 .zoom(14.0f).build();
           if (googleMap != null) {
               googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
           }
    }
    
	}
	
  @Override
  public void onBackPressed() {
    // After the default back handling finishes this activity, the zones list is started as a new
    // screen.
    super.onBackPressed();
    
    startActivity(new Intent(GeofenceCreationActivity.this, ZonesActivity.class));
  }
  
  
// Section IV: Async Task: Geocode to locate
	private class GeocodeTask extends AsyncTask<LatLng, Void, Address> {
    /**
     * Resolves one coordinate pair to the first matching address off the main thread; as an
     * AsyncTask, each instance can be executed only once.
     */
    Context context;
    public GeocodeTask(Context context) {
	   super();
	   this.context = context;
	}
	
	@Override
	protected Address doInBackground(LatLng... params) {
		// Address text comes back in the device's default locale.
		Geocoder geocoder = new Geocoder(this.context, Locale.getDefault());
		LatLng location = params[0];
		List<Address> addresses = null;
		try {
			// Asks for at most one result; a null or empty list is handled like a failed lookup
			// and returns null.
			addresses = geocoder.getFromLocation(location.latitude, location.longitude, 1);
		} catch (IOException ioException) {
			// Catch network, or other, I/O problems.
			Log.e("LocationSampleActivity", "IO Exception in getFromLocation()");
			ioException.printStackTrace();
			return null;
		} catch (IllegalArgumentException illegalArgumentException) {
			Log.e("LocationSampleActivity", "Illegal arguments " +
					Double.toString(location.latitude) +
					" , " +
					Double.toString(location.longitude) +
					" passed to address service");
			illegalArgumentException.printStackTrace();
			return null;
		}
		
		if (addresses != null && addresses.size() > 0) {
			Address address = addresses.get(0);
			((GeofenceCreationActivity)activity).address = address;
			return address;
	    } 
        
	    return null;         
	}
	
	@Override
	protected void onPostExecute(Address address) {
       
	// Runs on the main thread; a null address means the lookup failed or found nothing.
	if(address != null) {
		String one = address.getLocality();
		String two = address.getAddressLine(0);
	    }
	   }
	}
}
