/*
 * Shows one row per CountLine, in the order items holds them, and reports taps through three
 * callbacks. Each bind refills the texts, picks the background by comparing productId with
 * selectedId, and sets fresh click listeners. items and selectedId are public and nothing here
 * calls notify, so whoever changes them must notify the adapter for rows to redraw.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannono.pcount.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The box's counted lines (res/layout/item_count_line.xml rows), newest first. The line with
 * selectedId (a productId) is highlighted. Plus, minus and a tap on the row report the CountLine.
 */
public final class CountLineAdapter extends RecyclerView.Adapter<CountLineAdapter.LineHolder> {
    public final ResultCallback onPlus;
    public final ResultCallback onMinus;
    public final ResultCallback onSelect;
    public List<CountLine> items = new ArrayList<>();
    /**
     * With -1, no row is highlighted unless some line's productId is -1.
     */
    public int selectedId = -1;

    public CountLineAdapter(ResultCallback onPlus, ResultCallback onMinus, ResultCallback onSelect) {
        this.onPlus = onPlus;
        this.onMinus = onMinus;
        this.onSelect = onSelect;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public LineHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false keeps the row's layout params and
        // leaves adding the row to RecyclerView.
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_count_line, parent, false);
        return new LineHolder(row);
    }

    @Override
    public void onBindViewHolder(LineHolder holder, int position) {
        CountLine line = items.get(position);
        holder.description.setText(line.description);
        // Example: barcode 123 and code A9 show as 123, a bullet, then A9, with two spaces on each
        // side of the bullet.
        holder.codes.setText(line.barcode + "  \u2022  " + line.productCode);
        holder.quantity.setText(String.valueOf(line.quantity));
        // Both branches set a background, so a recycled row can't keep an earlier highlight.
        holder.itemView.setBackgroundResource(line.productId == selectedId ? R.drawable.bg_card_highlight : R.drawable.bg_card);
        // Listeners are reset on every bind and capture this position's line, so a recycled row
        // reports its current line.
        holder.itemView.setOnClickListener(v -> onSelect.handleResult(line));
        holder.minus.setOnClickListener(v -> onMinus.handleResult(line));
        holder.plus.setOnClickListener(v -> onPlus.handleResult(line));
    }

    public static final class LineHolder extends RecyclerView.ViewHolder {
        public final TextView description;
        public final TextView codes;
        public final TextView quantity;
        public final TextView minus;
        public final TextView plus;

        public LineHolder(View row) {
            super(row);
            description = row.findViewById(R.id.countLineDescription);
            codes = row.findViewById(R.id.countLineCodes);
            quantity = row.findViewById(R.id.countLineQuantity);
            minus = row.findViewById(R.id.countLineMinus);
            plus = row.findViewById(R.id.countLinePlus);
        }
    }
}
