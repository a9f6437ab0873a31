/*
 * Binds a list of nodes to RecyclerView rows that show each node's title and formatted date, and
 * passes row taps to a listener. The adapter keeps the caller's list instead of a copy. `add` and
 * `clear` change that list in place and then notify the RecyclerView, so the caller's list and the
 * displayed rows stay the same.
 */
package com.renreria.coredps.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renreria.coredps.R;
import com.renreria.coredps.api.data.Node;
import com.renreria.coredps.ui.widget.TypefaceTextView;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class RelatedNodesAdapter extends RecyclerView.Adapter<RelatedNodesAdapter.RelatedNodesVH> {

    private List<Node> nodesList;
    private RelatedNodeClickListener onClickListener;
    /**
     * The pattern gives the day without padding, the full month name and a four-digit year. The
     * month name uses the device locale as it was when the adapter was built.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("d MMMM yyyy", Locale.getDefault());

    public RelatedNodesAdapter(List<Node> nodesList, RelatedNodeClickListener onClickListener) {
        this.nodesList = nodesList;
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public RelatedNodesVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because the RecyclerView attaches each row itself. Attaching here
        // would add the view to the parent twice.
        View view = inflater.inflate(R.layout.item_related_node, parent, false);
        return new RelatedNodesVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RelatedNodesVH holder, int position) {
        final Node node = nodesList.get(position);
        holder.title.setText(node.getTitle());
        holder.date.setText(dateFormat.format(node.getDate()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not when the row is bound, so it
                // still matches after later inserts. RecyclerView returns NO_POSITION (-1) if the
                // item has left the adapter.
                onClickListener.onItemClick(node, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return nodesList.size();
    }

    public void add(Node item) {
        nodesList.add(item);
        // Items are only appended, so the new item's index is the last one, size minus one.
        notifyItemInserted(nodesList.size() - 1);
    }

    public void clear() {
        nodesList.clear();
        // Every row is removed at once, so a full refresh is used instead of item-level
        // notifications.
        notifyDataSetChanged();
    }

    class RelatedNodesVH extends RecyclerView.ViewHolder {

        public TypefaceTextView title;
        public TypefaceTextView date;

        RelatedNodesVH(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            date = itemView.findViewById(R.id.date);
        }
    }

    public interface RelatedNodeClickListener {
        void onItemClick(Node node, int position);
    }
}
