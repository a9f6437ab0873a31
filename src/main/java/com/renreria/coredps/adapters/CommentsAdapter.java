/*
 * Binds a list of Comment objects to RecyclerView rows, showing the author name, text, a short
 * date and an avatar. The list is held by reference: swapData replaces it and addData prepends to
 * it, and both then refresh every row. The text mode field picks the text colour at bind time, and
 * setTextMode re-binds every row so that a change shows at once.
 */
package com.renreria.coredps.adapters;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renreria.coredps.R;
import com.renreria.coredps.api.data.Comment;
import com.renreria.coredps.ui.CircleTransform;
import com.renreria.coredps.ui.widget.TypefaceWebView;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.CommentsVH> {

    private List<Comment> commentList;
    /**
     * Compared with TypefaceWebView.TextMode.DARK on each bind; no other value is tested.
     */
    private int mTextMode;

    public CommentsAdapter(List<Comment> commentList, int textMode) {
        this.commentList = commentList;
        mTextMode = textMode;
    }

    @NonNull
    @Override
    public CommentsVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false);
        return new CommentsVH(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull CommentsVH holder, int position) {
        Date update;
        // Renders two-digit day, month and year separated by dots, using the device locale.
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yy", Locale.getDefault());
        holder.name.setText(commentList.get(position).getUserName());
        holder.text.setText(commentList.get(position).getText());
        // The dark text mode gives white comment text; any other value gives gray.
        holder.text.setTextColor(mTextMode == TypefaceWebView.TextMode.DARK ? ContextCompat.getColor(holder.text.getContext(), R.color.white) : ContextCompat.getColor(holder.text.getContext(), R.color.gray));
        update = commentList.get(position).getUpdated();
        holder.date.setText(format.format(update));
        // The avatar is loaded only when a picture URL exists, and is cropped to a circle.
        // Otherwise a recycled row gets the layout's picture back, not the previous comment's.
        if (commentList.get(position).getUserPic() != null)
            Picasso.get().load(commentList.get(position).getUserPic()).transform(new CircleTransform()).into(holder.avatar);
        else {
            Picasso.get().cancelRequest(holder.avatar);
            holder.avatar.setImageResource(R.drawable.user_man);
        }
    }

    public void swapData(ArrayList<Comment> commentList) {
        this.commentList = commentList;
        notifyDataSetChanged();
    }

    public void addData(Comment comment) {
        // Inserted at index 0 so the new comment appears at the top; the list given to the
        // constructor or swapData must allow add, since it is changed in place.
        commentList.add(0, comment);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return commentList.size();
    }

    public void setTextMode(int mode) {
        this.mTextMode = mode;
        notifyDataSetChanged();
    }

    /**
     * Looks up the four row views once per inflated row, so binding does not search the layout
     * again.
     */
    class CommentsVH extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView text;
        public TextView date;
        public ImageView avatar;

        CommentsVH(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            text = view.findViewById(R.id.text);
            date = view.findViewById(R.id.date);
            avatar = view.findViewById(R.id.comment_avatar);
        }
    }
}
