/*
 * Shows one image full-screen with pinch zoom, plus optional title, camera settings and GPS text
 * read from the image's metadata. newInstance stores the URL and title as arguments; onCreateView
 * binds the views, and onActivityCreated loads the image once the view has a size, reads the
 * metadata and fills the info views while keeping them hidden. The host then calls updateViews to
 * show or hide them, and sets an image click listener that receives taps. Clicking the GPS text or
 * icon opens a map at coordinates that getGpsInfo stored in mLatitude and mLongitude.
 */
package com.renreria.coredps.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drew.imaging.ImageMetadataReader;
import com.drew.imaging.ImageProcessingException;
import com.drew.lang.GeoLocation;
import com.drew.metadata.Metadata;
import com.drew.metadata.exif.ExifSubIFDDirectory;
import com.drew.metadata.exif.GpsDirectory;
import com.renreria.coredps.R;
import com.renreria.coredps.utils.FileUtils;
import com.renreria.coredps.utils.PicassoBigCache;
import com.squareup.picasso.Callback;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutionException;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class GalleryFragment extends Fragment implements PhotoViewAttacher.OnViewTapListener,
                                                         View.OnClickListener {

	public static final String TAG = GalleryFragment.class.getSimpleName();

	public static final String EXTRA_URL = "GalleryFragment.url";
	public static final String EXTRA_TITLE = "GalleryFragment.title";


	private PhotoView mPhotoView;
	private PhotoViewAttacher mPhotoViewAttacher;
	private View mProgress;
	private TextView mTitle;
	private TextView mExifInfo;
	private TextView mGpsInfo;
	private ImageView mGpsIcon;
	private LinearLayout mContainerInfo;

	/**
	 * Signed decimal degrees set by getGpsInfo and read by onClick to build the map URI; they stay
	 * null when the image has no GPS directory.
	 */
	private String mLatitude;
	private String mLongitude;

	/**
	 * Optional listener supplied by the host; both PhotoViewAttacher taps and plain clicks are
	 * passed on to it.
	 */
	private View.OnClickListener mImageClickListener;

	/**
	 * Record which info views received text, so updateViews never shows an empty one.
	 */
	private boolean isTitleExists;
	private boolean isExifInfoExists;
	private boolean isGpsInfoExists;


	/**
	 * The values go into the argument Bundle so they survive fragment re-creation;
	 * onActivityCreated and both metadata readers read EXTRA_URL back from it.
	 */
	public static GalleryFragment newInstance(String url, String title) {
		GalleryFragment fragment = new GalleryFragment();
		Bundle bundle = new Bundle();
		bundle.putString(EXTRA_URL, url);
		bundle.putString(EXTRA_TITLE, title);
		fragment.setArguments(bundle);
		return fragment;
	}


	@Override
	public View onCreateView(LayoutInflater inflater,
			                 ViewGroup container,
			                 Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_gallery, container, false);
		mPhotoView = view.findViewById(R.id.image);
		// The view gets the click listener and the attacher gets the tap listener; both paths end
		// in mImageClickListener.
		mPhotoView.setOnClickListener(this);
		mPhotoViewAttacher = new PhotoViewAttacher(mPhotoView);
		mPhotoViewAttacher.setOnViewTapListener(this);
		mProgress = view.findViewById(R.id.progress);

		mTitle = view.findViewById(R.id.title);
		mExifInfo = view.findViewById(R.id.exif_info);
		mGpsInfo = view.findViewById(R.id.gps_info);
		mGpsIcon = view.findViewById(R.id.gps_icon);
		mContainerInfo = view.findViewById(R.id.container_photo_info);

		return view;
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// FileUtils.getUrl resolves the stored argument; when it returns null no image load is
		// scheduled and the progress view stays visible.
		String url = FileUtils.getUrl(getArguments().getString(EXTRA_URL, null), getActivity());

		if (url != null) {
			ViewTreeObserver vto = mPhotoView.getViewTreeObserver();
			// Sizes are zero until layout has run, so loading waits for the first layout pass; the
			// listener removes itself so it runs only once.
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					GalleryFragment.this.mPhotoView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					int height = GalleryFragment.this.mPhotoView.getHeight();
					int width = GalleryFragment.this.mPhotoView.getWidth();

					// If the view was laid out with a zero side, nothing is loaded.
					if (height > 0 && width > 0) {
						// The image is scaled to fit inside the view with its aspect ratio kept,
						// e.g. a 4000x3000 photo in a 1080x1920 view becomes 1080x810.
						PicassoBigCache.INSTANCE.getPicassoBigCache(getActivity())
							.load(url)
							.resize(width, height)
							.centerInside()
							.into(GalleryFragment.this.mPhotoView, new Callback() {
								@Override
								public void onSuccess() {
									mProgress.setVisibility(View.GONE);
								}

								// On failure the progress view is left showing.
								@Override
								public void onError(Exception ex) {}
						});
					}
				}
			});
		}

		String title = getArguments().getString(EXTRA_TITLE, null);
		if (title != null && !title.isEmpty()) {
			mTitle.setText(title);
			isTitleExists = true;
		}
		// Each info view starts hidden whatever its content; only updateViews makes them visible.
		mTitle.setVisibility(View.GONE);

		// When no local file exists, this waits on this thread until the metadata has been read
		// from the URL.
		String exifInfo = getExifInfo();
		if(!TextUtils.isEmpty(exifInfo)) {
			mExifInfo.setText(exifInfo);
			isExifInfoExists = true;
		}
		mExifInfo.setVisibility(View.GONE);

		// getGpsInfo also fills mLatitude and mLongitude, which the GPS click handler reads.
		String gpsInfo = getGpsInfo();
		if(!TextUtils.isEmpty(gpsInfo)) {
			mGpsInfo.setText(gpsInfo);
			isGpsInfoExists = true;
		}
		mGpsInfo.setVisibility(View.GONE);
		mGpsIcon.setVisibility(View.GONE);

		mContainerInfo.setVisibility(View.GONE);

		mGpsIcon.setOnClickListener(this);
		mGpsInfo.setOnClickListener(this);
	}


	@Override
	public void onViewTap(View view, float x, float y) {
		if (mImageClickListener != null) {
			mImageClickListener.onClick(view);
		}
	}


	@Override
	public void onClick(View view) {
		// Every click is forwarded first, including clicks on the GPS views, before the map check
		// below.
		if (mImageClickListener != null) {
			mImageClickListener.onClick(view);
		}

		int id = view.getId();
		if (id == R.id.gps_info || id == R.id.gps_icon) {
			// For mLatitude 51.5073 and mLongitude -0.1277 this gives
			// "geo:51.5073,-0.1277?q=51.5073,-0.1277", centring the map and dropping a marker
			// there.
			Uri uri = Uri.parse("geo:" + mLatitude + "," + mLongitude + "?q=" + mLatitude + "," + mLongitude);
			Intent mapCall = new Intent(Intent.ACTION_VIEW, uri);
			getActivity().startActivity(mapCall);
		}
	}


	public View.OnClickListener getImageClickListener() {
		return mImageClickListener;
	}


	public void setImageClickListener(View.OnClickListener listener) {
		mImageClickListener = listener;
	}

	/**
	 * Info is shown only when the host's UI is hidden; e.g. with isUiVisible false and only GPS
	 * data present, the GPS text, icon and container appear and the title and camera settings stay
	 * gone.
	 */
	public void updateViews(boolean isUiVisible) {
		mTitle.setVisibility((!isUiVisible && isTitleExists) ? View.VISIBLE : View.GONE);
		mExifInfo.setVisibility((!isUiVisible && isExifInfoExists) ? View.VISIBLE : View.GONE);
		mGpsInfo.setVisibility((!isUiVisible && isGpsInfoExists) ? View.VISIBLE : View.GONE);
		mGpsIcon.setVisibility((!isUiVisible && isGpsInfoExists) ? View.VISIBLE : View.GONE);
		// The title is not counted here, so a title alone leaves the container hidden.
		mContainerInfo.setVisibility(!isUiVisible && (isGpsInfoExists || isExifInfoExists) ? View.VISIBLE : View.GONE);
	}

	/**
	 * Reads metadata from a URL stream off the main thread; any parse or I/O error yields null
	 * rather than an exception.
	 */
	private class ReadMetadataTask extends AsyncTask<String, Void, Metadata> {

		@Override
		protected Metadata doInBackground(String... params) {
			Metadata metadata;
			try {
				URL url = new URL(params[0]);
				try (InputStream inputStream = url.openStream()) {
					BufferedInputStream bin = new BufferedInputStream(inputStream);
					metadata = ImageMetadataReader.readMetadata(bin);
				}

			} catch (ImageProcessingException | IOException e) {
				e.printStackTrace();
				metadata = null;
			}
			return metadata;
		}
	}



	/**
	 * Builds a four-line text of focal length, shutter speed, aperture and ISO, or returns null
	 * when there is no metadata, no EXIF sub-directory or every value is empty.
	 */
	private String getExifInfo() {

		String info = null;
		Metadata metadata;
		String filePath = FileUtils.getFileToDelete(getArguments().getString(EXTRA_URL, null), getActivity());
		File file = new File(filePath);

		// A local copy is read directly; otherwise the metadata is fetched from the URL, so this
		// method and getGpsInfo each read it separately.
		if (file.exists()) {
			try {
				metadata = ImageMetadataReader.readMetadata(file);
			} catch (ImageProcessingException | IOException e) {
				e.printStackTrace();
				metadata = null;
			}
		} else {
			String url = getArguments().getString(EXTRA_URL, null);
			try {
				// get() waits for the background read to finish; interruption or failure leaves
				// metadata null.
				metadata = new ReadMetadataTask().execute(url).get();
			} catch (InterruptedException | ExecutionException e) {
				e.printStackTrace();
				metadata = null;
			}
		}

		ExifSubIFDDirectory directory = null;
		if (metadata != null) {
			directory = metadata.getFirstDirectoryOfType(ExifSubIFDDirectory.class);
		}

		if (directory != null) {
			String focal = directory.getDescription(ExifSubIFDDirectory.TAG_FOCAL_LENGTH);
			String exposureTime = directory.getDescription(ExifSubIFDDirectory.TAG_SHUTTER_SPEED);
			String fNumber = directory.getDescription(ExifSubIFDDirectory.TAG_APERTURE);
			String iso = directory.getDescription(ExifSubIFDDirectory.TAG_ISO_EQUIVALENT);

			ArrayList<String> exif = new ArrayList<>();
			exif.addAll(Arrays.asList(focal, exposureTime, fNumber, iso));

			// The loop only checks whether at least one value is non-empty; when one is, the text
			// always contains all four labels.
			for (String tag : exif) {
				if (!TextUtils.isEmpty(tag)) {
					info = getString(R.string.exif_info_focus) + " " + focal + "\n" +
							getString(R.string.exif_info_exposure) + " " + exposureTime + "\n" +
							getString(R.string.exif_info_aperture) + " " + fNumber + "\n" +
							getString(R.string.exif_info_iso) + " " + iso;
				}
			}
		}
		return info;
	}


	/**
	 * Returns the latitude and longitude descriptions joined by a space, or null when no GPS data
	 * is present, and stores the decimal coordinates in the fields as a side effect.
	 */
	private String getGpsInfo() {
		String info = null;
		Metadata metadata;
		String filePath = FileUtils.getFileToDelete(getArguments().getString(EXTRA_URL, null), getActivity());
		File file = new File(filePath);

		if (file.exists()) {
			try {
				metadata = ImageMetadataReader.readMetadata(file);
			} catch (ImageProcessingException | IOException e) {
				e.printStackTrace();
				metadata = null;
			}
		} else {
			String url = getArguments().getString(EXTRA_URL, null);
			try {
				metadata = new ReadMetadataTask().execute(url).get();
			} catch (InterruptedException | ExecutionException e) {
				e.printStackTrace();
				metadata = null;
			}
		}

		GpsDirectory gpsDirectory = null;
		if (metadata != null) {
			gpsDirectory = metadata.getFirstDirectoryOfType(GpsDirectory.class);
		}

		if (gpsDirectory != null) {

			mLatitude = gpsDirectory.getDescription(GpsDirectory.TAG_LATITUDE);
			mLongitude = gpsDirectory.getDescription(GpsDirectory.TAG_LONGITUDE);

			// If both descriptions are empty there is nothing to show, and the fields keep those
			// empty values.
			if (TextUtils.isEmpty(mLatitude) && TextUtils.isEmpty(mLongitude)) {
				return null;
			}

			// The map link takes signed decimal degrees, e.g. "51° 30' 26.46\"" is 51.5073.
			GeoLocation location = gpsDirectory.getGeoLocation();
			mLatitude = String.valueOf(location.getLatitude());
			mLongitude = String.valueOf(location.getLongitude());

			// The text shown keeps the degree-minute-second form, with any minus signs removed.
			info = gpsDirectory.getDescription(GpsDirectory.TAG_LATITUDE).replaceAll("-","")
					+ " "
					+ gpsDirectory.getDescription(GpsDirectory.TAG_LONGITUDE).replaceAll("-","");
		}
		return info;
	}

}
