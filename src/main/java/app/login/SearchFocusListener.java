/*
 * Opens search autocomplete through MainActivity.navigator when a view gains focus, unless
 * BaseFragment.currentFragment already is a SearchAutocompleteFragment; losing focus does nothing.
 */
package app.login;

import android.view.View;

import com.rallabex.android.scenes.listen.search.SearchAutocompleteFragment;
import com.rallabex.android.scenes.tabpages.MainActivity;

public final class SearchFocusListener implements View.OnFocusChangeListener {
    public static final SearchFocusListener instance = new SearchFocusListener();


    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus && !(BaseFragment.currentFragment instanceof SearchAutocompleteFragment)) {
            MainActivity.navigator.openSearchAutocomplete();
        }
    }
}
