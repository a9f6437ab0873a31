/*
 * Fills download-manager list rows from a cursor of issues: cover image, title, a pie progress
 * button and a clickable card. The from and to arrays pair cursor columns with view ids, and the
 * nested view binder handles each pair itself, choosing by view id. The progress button and the
 * card both read the full and downloaded sizes of the current row. Each stores that row's values
 * in a Bundle set as the view's tag, so a click handler reads the values the view was last bound
 * with, not the cursor's current position. Clicks go to the DownloadManagerListener given to
 * newInstance.
 */
package com.renreria.coredps.adapters;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.renreria.coredps.R;
import com.filippudak.ProgressPieView.ProgressPieView;
import com.squareup.picasso.Picasso;

public class DownloadManagerAdapter extends SimpleCursorAdapter {

    /**
     * These three keys name the row values stored in view tags and read back on click.
     */
    public final static String FULL_SIZE = "full_size";
    public static final String DOWNLOADED_SIZE = "downloaded_size";
    public static final String ISSUE_ID = "issue_id";
    public static final String TAG = "DownloadManagerAdapter";


    public DownloadManagerAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
    }

    public static DownloadManagerAdapter newInstance(Context context, DownloadManagerViewBinder.DownloadManagerListener listener) {
        // The full-size column is listed twice because the progress view and the card both take it
        // as their primary column; the other columns they need are read by name inside the binder.
        String[] from = {
                "_image_path",
                "_title",
                "_issue_full_size",
                "_issue_full_size",
        };
        int[] to = {
                R.id.download_manager_issue_pic,
                R.id.download_manager_issue_title,
                R.id.download_manager_progress_view,
                R.id.card_view,
        };
        // No cursor is given here, so the list shows no rows until a cursor is supplied later.
        DownloadManagerAdapter adapter = new DownloadManagerAdapter(context,
                R.layout.item_list_load_manager, null, from, to, 0);
        adapter.setViewBinder(new DownloadManagerViewBinder(context, listener));
        return adapter;
    }


    public static class DownloadManagerViewBinder implements SimpleCursorAdapter.ViewBinder,
            View.OnClickListener {

        private Context mContext;
        /**
         * Reassigned on every progress-view bind and used only within that call.
         */
        ProgressPieView mProgressView;
        private DownloadManagerListener mDownloadManagerListener;

        public DownloadManagerViewBinder(Context c, DownloadManagerListener listener) {
            mContext = c;
            mDownloadManagerListener = listener;
        }

        /**
         * Returns true for every view, including ids it does not match, so SimpleCursorAdapter
         * never applies its own text or image binding.
         */
        public boolean setViewValue(View view, Cursor cursor, int columnIndex) {

            int id = view.getId();
            if (id == R.id.download_manager_issue_pic) {
                String url = cursor.getString(columnIndex);
                ImageView iv = (ImageView) view;
                Picasso.get().load(url).noFade().into(iv);
                return true;
            }
            if (id == R.id.download_manager_issue_title) {
                String title = cursor.getString(columnIndex);
                TextView tv = (TextView) view;
                tv.setText(title);
                return true;
            }
            if (id == R.id.download_manager_progress_view) {
                mProgressView = (ProgressPieView) view;
                long fullSize = cursor.getInt(columnIndex);
                long downloadedSize = cursor.getInt(cursor.getColumnIndex("_issue_downloaded_size"));
                long issueId = cursor.getInt(cursor.getColumnIndex("_id"));
                // The tag is rebuilt on every bind because row views are recycled; the click
                // listener below reads it from the clicked view, not from the cursor.
                Bundle bundle = new Bundle();
                bundle.putLong(ISSUE_ID, issueId);
                bundle.putLong(DOWNLOADED_SIZE, downloadedSize);
                bundle.putLong(FULL_SIZE, fullSize);
                view.setTag(bundle);
                mProgressView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle extras = (Bundle) view.getTag();
                        long issueId = extras.getLong(ISSUE_ID);
                        long fullSize = extras.getLong(FULL_SIZE);
                        long downloadedSize = extras.getLong(DOWNLOADED_SIZE);
                        fireOnButtonClick(issueId, fullSize, downloadedSize);
                    }
                });

                // The three blocks below style the not-started state (nothing downloaded), the
                // complete state (downloaded equals full and is positive) and the partial state.
                if (downloadedSize == 0) {
                    mProgressView.setImageResource(R.drawable.ic_get_app_black_24dp);
                    mProgressView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                    mProgressView.setProgressColor(mContext.getResources().getColor(R.color.white));
                    mProgressView.setStrokeColor(mContext.getResources().getColor(R.color.download_manager_transparent_black));
                }

                if (downloadedSize == fullSize && downloadedSize > 0) {
                    mProgressView.setImageResource(R.drawable.ic_done_white_24dp);
                    mProgressView.setBackgroundColor(mContext.getResources().getColor(R.color.main_color));
                    mProgressView.setProgressColor(mContext.getResources().getColor(R.color.main_color));
                    mProgressView.setStrokeColor(mContext.getResources().getColor(R.color.main_color));
                }

                if (downloadedSize > 0 && fullSize > 0 && downloadedSize != fullSize) {
                    mProgressView.setImageResource(R.drawable.ic_get_app_white_24dp);
                    mProgressView.setBackgroundColor(mContext.getResources().getColor(R.color.download_manager_progress_pie));
                    mProgressView.setProgressColor(mContext.getResources().getColor(R.color.main_color));
                    mProgressView.setStrokeColor(mContext.getResources().getColor(R.color.white));
                    // Computed in long arithmetic before the cast and rounded down, e.g. 30 of 120
                    // bytes gives 30 * 100 / 120 = 25.
                    int actualProgress = (int) (downloadedSize * 100 / fullSize);
                    mProgressView.setProgress(actualProgress);
                }
                return true;
            }

            if (id == R.id.card_view) {
                CardView card = (CardView) view;
                long fullSize = cursor.getInt(columnIndex);
                long downloadedSize = cursor.getInt(cursor.getColumnIndex("_issue_downloaded_size"));
                long issueId = cursor.getInt(cursor.getColumnIndex("_id"));
                Bundle bundle = new Bundle();
                bundle.putLong(ISSUE_ID, issueId);
                view.setTag(bundle);

                // Only a fully downloaded issue makes the card clickable; otherwise the listener
                // is cleared so a recycled card drops the listener of the row it showed before.
                if (fullSize == downloadedSize && downloadedSize > 0)
                    card.setOnClickListener(this);
                else
                    card.setOnClickListener(null);

                return true;
            }

            return true;
        }

        @Override
        public void onClick(View view) {
            // The card is the only view that gets this binder as its listener, and its tag holds
            // just the issue id.
            if (view.getId() == R.id.card_view) {
                Bundle extras = (Bundle) view.getTag();
                long issueId = extras.getLong(ISSUE_ID);
                fireOnCardClick(issueId);
            }
        }

        private void fireOnButtonClick(long issueId, long fullSize, long downloadedSize){
            mDownloadManagerListener.onButtonClick(issueId, fullSize,downloadedSize);
        }

        private void fireOnCardClick(long issueId){
            mDownloadManagerListener.onCardClick(issueId);
        }

        /**
         * Implemented by the host: onButtonClick gets the row's id and sizes from the progress
         * button, and onCardClick gets the id of a completed issue.
         */
        public interface DownloadManagerListener {
            void onButtonClick(long issueId, long fullSize, long downloadedSize);
            void onCardClick(long issueId);
        }

    }
}
