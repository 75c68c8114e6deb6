/*
 * Holds one static reference to the activity in front and starts new screens from it, falling back
 * to the application context when none is stored. Each startNewActivity overload launches with
 * FLAG_ACTIVITY_NEW_TASK and then finishes and forgets the stored activity, so a screen must call
 * setCurrentActivity again once it is shown.
 */
package co.obradex.objects;

import android.content.Context;
import android.content.Intent;

import co.obradex.ObraDex;
import co.obradex.view.activity.BaseActivity;

public class ActivityManager {
	
	private static BaseActivity mActivity = null;
	
	public static void setCurrentActivity(BaseActivity activity)
	{
		mActivity = activity;
	}
	
	public static BaseActivity getCurrentActivity()
	{
		return mActivity;
	}
	
    public static void startNewActivity(Class<?> clz) {
    	// Allow usage with no activity loaded, or with a context instead
    	Context activity = (mActivity != null) ? mActivity : ObraDex.getInstance().getApplicationContext();
        Intent newActivityIntent = new Intent(activity, clz);
        // NEW_TASK is needed when the start comes from the application context rather than from an
        // activity.
        newActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(newActivityIntent);
        finishActivity();
    }
    
    /**
     * Finishes the stored activity, not the context passed in.
     */
    public static void startNewActivity(Context context, Class<?> clz) {
        Intent newActivityIntent = new Intent(context, clz);
        newActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(newActivityIntent);
        finishActivity();
    }
    
    public static void startNewActivity(Intent intent) {
    	// Allow usage with no activity loaded, or with a context instead
    	Context activity = (mActivity != null) ? mActivity : ObraDex.getInstance().getApplicationContext();
        // setFlags replaces any flags the caller already put on the intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        finishActivity();
    }
    
    public static void finishActivity()
    {
    	if (mActivity != null)
    	{
			mActivity.finish();
			mActivity = null;
    	}
    }
}
