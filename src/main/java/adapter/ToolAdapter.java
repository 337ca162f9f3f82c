/*
 * Feeds a RecyclerView with one padded TextView per shape showing its name, and reports a tap as
 * the item's current adapter position through the IntConsumer. The shapes array is used as given:
 * its length is the item count and its order is the list order.
 */
package adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.function.IntConsumer;

import helper.ShapeCatalog;

/** The list of shapes of the shape cut: one labelled entry each; a tap hands its position on. */
public class ToolAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final ShapeCatalog.Shape[] shapes;
    private final IntConsumer onPick;

    public ToolAdapter(Context context, ShapeCatalog.Shape[] shapes, IntConsumer onPick) {
        this.context = context;
        this.shapes = shapes;
        this.onPick = onPick;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView label = new TextView(context);
        // This is 12 dp in pixels; at density 2.0 it gives 24 pixels on each side, and the cast
        // drops any fraction.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        label.setPadding(pad, pad, pad, pad);
        // An empty anonymous subclass is used because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(label) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(shapes[position].name);
        // The position is read at tap time rather than at bind time, so it follows moved items; it
        // can be RecyclerView.NO_POSITION while the item is not bound.
        holder.itemView.setOnClickListener(v -> onPick.accept(holder.getBindingAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return shapes.length;
    }
}
