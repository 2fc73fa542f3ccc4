package app.login

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Keeps BaseActivity.current on the activity the user sees: set on resume, cleared when that
 * activity is destroyed, so helpers acting on it never reach a finished screen.
 */
class ActivityLifecycleTracker : Application.ActivityLifecycleCallbacks {

    override fun onActivityResumed(activity: Activity) {
        if (activity is BaseActivity) BaseActivity.current = activity
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (BaseActivity.current === activity) BaseActivity.current = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
