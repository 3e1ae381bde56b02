/*
 * Keeps at most one dialog in each of two static slots, activityDialog and progressDialog, each
 * with its own show and dismiss pair. Each show method first dismisses and clears whatever its
 * slot holds, so a second call replaces the first dialog. Dismissal errors are swallowed, and the
 * finally block nulls the slot even when dismiss throws.
 */
package com.mitenex.addfacetovideo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

public class DialogHelper
{
    public static ProgressDialog progressDialog;
    public static ProgressDialog activityDialog;

    public static void dismissActivityDialog() {
        try {
            if(activityDialog != null && activityDialog.isShowing())
            {
                activityDialog.dismiss();
            }
        }
        catch (Exception ignored) {}
        finally {
            activityDialog = null;
        }
    }

    public static ProgressDialog showActivityDialog(Activity activity, String title, boolean cancellable)
    {
        try {
            if(activityDialog != null && activityDialog.isShowing())
            {
                activityDialog.dismiss();
            }
        }
        catch (Exception ignored){}
        finally {
            activityDialog = null;
        }

        try{
            // ProgressDialog.show already displays the dialog, so the branch below runs only if it
            // is not showing; if show throws, the slot stays null and null is returned.
            activityDialog = ProgressDialog.show(activity, title, "", cancellable);
            if (!activityDialog.isShowing())
                // Show the dialog only if it is not already showing and the activity is not finishing.
                if (!activity.isFinishing()) {
                    activityDialog.show();
                    activityDialog.setCancelable(cancellable);
                }
        }catch (Exception ignored){}
        return activityDialog;
    }

    public static void dismissProgress()
    {
        try{
            if(progressDialog != null && progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
        }
        catch (Exception ignored){}
        finally
        {
            progressDialog = null;
        }
    }

    public static ProgressDialog showProgress(Context context, String title, boolean cancellable)
    {
        try{
            if(progressDialog != null && progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
        }
        catch (Exception ignored){}
        finally
        {
            progressDialog = null;
        }

        // Unlike showActivityDialog, creating and showing the dialog here is not wrapped in try,
        // so any exception from these calls reaches the caller.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(title);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        if(!progressDialog.isShowing())
        {
            progressDialog.show();
        }

        // Cancellability is set after show, on the dialog that is already displayed.
        progressDialog.setCancelable(cancellable);
        return progressDialog;
    }
}
