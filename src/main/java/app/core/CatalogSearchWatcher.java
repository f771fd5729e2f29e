/*
 * Searches again on each change. afterTextChanged hands the field's full text, the results
 * container and the dialog holder to the static CountActivity.renderCatalogResults. The other two
 * hooks do nothing.
 */
package app.core;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.LinearLayout;

import com.lannono.pcount.ui.CountActivity;

/** Re-runs the catalog search dialog's query on every edit of its field. */
public final class CatalogSearchWatcher implements TextWatcher {
    public final LinearLayout results;
    public final CountActivity activity;
    public final ItemHolder dialogHolder;

    public CatalogSearchWatcher(LinearLayout results, CountActivity activity, ItemHolder dialogHolder) {
        this.results = results;
        this.activity = activity;
        this.dialogHolder = dialogHolder;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The full text goes through unfiltered, so an emptied field reaches the renderer as an
        // empty string.
        CountActivity.renderCatalogResults(results, activity, dialogHolder, s.toString());
    }
}
