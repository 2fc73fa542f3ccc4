/*
 * On any touch, hides the keyboard for the stored view, then forwards a click to the touched view.
 */
package app.feed;

import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class DropdownTouchListener implements View.OnTouchListener {
    public final AlertDialog dialog;
    public final View view;

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        UiUtils.hideKeyboardAndClearFocus(this.dialog, this.view);
        view.performClick();
        // Returning false leaves the event unconsumed, so the view's normal touch handling still
        // runs.
        return false;
    }

    public DropdownTouchListener(AlertDialog dialog, View view) {
        this.dialog = dialog;
        this.view = view;
    }
}
