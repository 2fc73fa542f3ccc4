package app.feed;

import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.b_2;

public final class DropdownTouchListener implements View.OnTouchListener {
    public final b_2 dialog;
    public final View view;

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Hides the keyboard before the view handles the click.
        UiUtils.hideKeyboardAndClearFocus(this.dialog, this.view);
        view.performClick();
        // Returning false leaves the touch unconsumed, so the view still gets its normal touch
        // handling.
        return false;
    }

    public DropdownTouchListener(b_2 dialog, View view) {
        this.dialog = dialog;
        this.view = view;
    }
}
