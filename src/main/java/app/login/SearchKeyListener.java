/*
 * Submits the text of the toolbar's editText to MainActivity.navigator when Enter is pressed. The
 * query is re-read on every key event, and a missing field or text yields an empty query.
 */
package app.login;

import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.rallabex.android.R;
import com.rallabex.android.scenes.tabpages.MainActivity;

public final class SearchKeyListener implements View.OnKeyListener {
    public static final SearchKeyListener instance = new SearchKeyListener();


    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        BaseFragment.Companion companion = BaseFragment.Companion;
        EditText editText = (EditText) companion.getToolbar().findViewById(R.id.editText);
        Editable text;
        String query;
        if (editText == null || (text = editText.getText()) == null || (query = text.toString()) == null) {
            query = "";
        }

        // Enter (66) on an empty search field is consumed without searching
        if (query.length() != 0 || keyCode != 66) {
            if (keyEvent.getAction() == 0 && keyCode == 66) {
                MainActivity.navigator.submitSearch(query);
            }
            // False lets the field process the key normally; only Enter on an empty query returns
            // true, swallowing both its press and release.
            return false;
        }
        return true;
    }
}
