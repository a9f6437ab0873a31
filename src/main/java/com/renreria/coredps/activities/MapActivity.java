/*
 * Shows one location from intent extras. A "lat,lng" string becomes a LatLng; once the fragment's
 * map is ready, a marker is added, the camera zooms to level 16 and the info window opens with the
 * title and text extras through a custom adapter. When MainActivity.showBanner is set, onResume
 * rebuilds an intent carrying the same three extras and redirects through the banner activity.
 */
package com.renreria.coredps.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renreria.coredps.R;
import com.renreria.coredps.ui.Interactions;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapActivity extends BaseActivity {

	public static final String EXTRA_LOCATION_LATLANG = "MapActivity.extra.lat_lang";
	public static final String EXTRA_TITLE = "MapActivity.extra.title";
	public static final String EXTRA_TEXT = "MapActivity.extra.text";

	private MapFragment mMapFragment;
	private String mTitle;
	private String mText;
	private LatLng mLatLng;

	@Override		
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);

		mMapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);

		// getExtras() must be non-null; the title and text default to null when absent.
		mTitle = getIntent().getExtras().getString(EXTRA_TITLE, null);
		mText = getIntent().getExtras().getString(EXTRA_TEXT, null);

		final String location = getIntent().getExtras().getString(EXTRA_LOCATION_LATLANG, null);
		if (location != null) {

			// For example "12.5,-3.25" splits into latitude 12.5 and longitude -3.25; any parts
			// after the second are ignored. Without this extra, no map setup happens.
			final String[] array = location.split(",");
			final double lat = Double.valueOf(array[0]);
			final double lng = Double.valueOf(array[1]);
			mLatLng = new LatLng(lat, lng);

			showLocation();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (MainActivity.showBanner) {
			Intent intent = new Intent(this, MapActivity.class);
			intent.putExtra(EXTRA_LOCATION_LATLANG, getIntent().getStringExtra(EXTRA_LOCATION_LATLANG));
			intent.putExtra(EXTRA_TITLE, mTitle);
			intent.putExtra(EXTRA_TEXT, mText);
			Interactions.startBannerActivityRedirect(this, intent);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	private void showLocation() {

		mMapFragment.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap googleMap) {

				final Marker marker = googleMap.addMarker(new MarkerOptions().position(mLatLng));

				googleMap.setInfoWindowAdapter(new MapInfoWindowAdapter(MapActivity.this, mTitle,
						mText));

				googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mLatLng, 16));
				marker.showInfoWindow();
			}
		});
	}

	// //////
	private static class MapInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

		private Context mContext;
		private String mTitle;
		private String mText;

		public MapInfoWindowAdapter(Context context, String title, String text) {
			mContext = context;
			mTitle = title;
			mText = text;
		}

		/**
		 * Returning null keeps the default window frame, so the map uses getInfoContents for the
		 * body.
		 */
		@Override
		public View getInfoWindow(Marker marker) {
			return null;
		}

		@Override
		public View getInfoContents(Marker marker) {

			// A fresh view is inflated on each call, filled with the title and announcement text.
			View v = View.inflate(mContext, R.layout.item_map_info, null);
			((TextView) v.findViewById(R.id.info_title)).setText(mTitle);
			((TextView) v.findViewById(R.id.info_anounce)).setText(mText);

			return v;
		}
	}
}
