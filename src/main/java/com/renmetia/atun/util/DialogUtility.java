/*
 * Builds and shows AlertDialogs for network failures, session expiry, plain notices and
 * confirmations. Each public method makes a fresh AlertDialog.Builder on the given context and
 * marks it non-cancelable, so Back or an outside tap cannot close it. It then wires the buttons to
 * the caller's presenter or activity and shows the dialog through showDialog. The network-failure
 * overloads differ only in which retry method the Retry button calls, and all of them go through
 * showRetryDialog. Nothing is kept between calls, so two failures in a row show two separate
 * dialogs.
 */
package com.renmetia.atun.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.renmetia.atun.WovoApplication;
import com.renmetia.atun.activities.ELearningActivity;
import com.renmetia.atun.activities.LoginActivity;
import com.renmetia.atun.presenter.IChangePasswordPresenter;
import com.renmetia.atun.presenter.IEditProfilePresenter;
import com.renmetia.atun.presenter.IFAQPresenter;
import com.renmetia.atun.presenter.IforgotUserNamePresenter;
import com.renmetia.atun.presenter.IGetConnectMainDataPresenter;
import com.renmetia.atun.presenter.IHelpPresenter;
import com.renmetia.atun.presenter.IHomePagePresenter;
import com.renmetia.atun.presenter.ILoginPresenter;
import com.renmetia.atun.presenter.IMessagePresenter;
import com.renmetia.atun.presenter.IMyCompanyPresenter;
import com.renmetia.atun.presenter.INewMessagePresenter;
import com.renmetia.atun.presenter.INewsLetterPresenter;
import com.renmetia.atun.presenter.IPasswordChangePresenter;
import com.renmetia.atun.presenter.IPayslipPresenter;
import com.renmetia.atun.presenter.IRegisterPresenter;
import com.renmetia.atun.presenter.IReportProblemPresenter;
import com.renmetia.atun.presenter.ISettingsPresenter;
import com.renmetia.atun.presenter.ISurveyPresenter;
import com.renmetia.atun.presenter.IWelcomePresenter;

/**
 * The app's common dialogs: a network failure with a retry that repeats the failed call through
 * the presenter that asked, the re-login dialog, plain messages, and confirmations. Texts come
 * from ResourceUtility.
 */
public class DialogUtility {

    /*
     * Network failure: the message with Retry and Cancel. Retry calls the retry method that the
     * given presenter's contract names; Cancel only closes the dialog.
     */

    public static void onNetworkFailed(final IHomePagePresenter presenter, Context context, String message) {
        // The overload is chosen by the static type of the argument. A class implementing two of
        // these presenter interfaces therefore needs a cast at the call site, or the call is
        // ambiguous.
        showRetryDialog(context, message, (dialog, which) -> presenter.onNetworkFailedRetry());
    }

    public static void onNetworkFailed(final IWelcomePresenter presenter, Context context, String message) {
        showRetryDialog(context, message, (dialog, which) -> presenter.onNetworkFailedRetry());
    }

    public static void onNetworkFailed(final IPayslipPresenter presenter, Context context, String message) {
        showRetryDialog(context, message, (dialog, which) -> presenter.onNetworkFailedRetry());
    }

    public static void onNetworkFailed(final IforgotUserNamePresenter presenter, Context context, String message) {
        showRetryDialog(context, message, (dialog, which) -> presenter.onNetworkFailedRetry());
    }

    public static void onNetworkFailed(final ISurveyPresenter presenter, Context context, String message) {
        showRetryDialog(context, message, (dialog, which) -> presenter.onNetworkFailedRetry());
    }

    public static void onNetworkFailed(final IReportProblemPresenter presenter, Context context, String message) {
        showRetryDialog(context, message, (dialog, which) -> presenter.onNetworkFailedRetry());
    }

    public static void onNetworkFailed(final ISettingsPresenter presenter, Context context, String message) {
        showRetryDialog(context, message, (dialog, which) -> presenter.onNetworkFailedRetry());
    }

    public static void onNetworkFailed(final INewsLetterPresenter presenter, Context context, String message) {
        showRetryDialog(context, message, (dialog, which) -> presenter.onNetworkFailedRetry());
    }

    public static void onNetworkFailed(final IMyCompanyPresenter presenter, Context context, String message) {
        showRetryDialog(context, message, (dialog, which) -> presenter.onNetworkFailedRetry());
    }

    public static void onNetworkFailed(final IHelpPresenter presenter, Context context, String message) {
        showRetryDialog(context, message, (dialog, which) -> presenter.onNetworkFailedRetry());
    }

    public static void onNetworkFailed(final IFAQPresenter presenter, Context context, String message) {
        showRetryDialog(context, message, (dialog, which) -> presenter.onNetworkFailedRetry());
    }

    public static void onNetworkFailed(final IEditProfilePresenter presenter, Context context, String message) {
        showRetryDialog(context, message, (dialog, which) -> presenter.onNetworkFailedRetry());
    }

    public static void onNetworkFailed(final IRegisterPresenter presenter, Context context, String message) {
        showRetryDialog(context, message, (dialog, which) -> presenter.onNetworkFailedRetry());
    }

    public static void onNetworkFailed(final IChangePasswordPresenter presenter, Context context, String message) {
        showRetryDialog(context, message, (dialog, which) -> presenter.onNetworkFailedRetry());
    }

    public static void onNetworkFailed(final IPasswordChangePresenter presenter, Context context, String message) {
        showRetryDialog(context, message, (dialog, which) -> presenter.onNetworkFailedRetry());
    }

    /**
     * This contract and the two that follow give their retry method a different name than
     * onNetworkFailedRetry, so each lambda calls that contract's own method.
     */
    public static void onNetworkFailed(final INewMessagePresenter presenter, Context context, String message) {
        showRetryDialog(context, message, (dialog, which) -> presenter.retryNetworkForNewMessageData());
    }

    public static void onNetworkFailed(final IMessagePresenter presenter, Context context, String message) {
        showRetryDialog(context, message, (dialog, which) -> presenter.retryNetworkForMessage());
    }

    public static void onNetworkFailed(final IGetConnectMainDataPresenter presenter, Context context, String message) {
        showRetryDialog(context, message, (dialog, which) -> presenter.retryNetworkforCase());
    }

    /**
     * The login presenter is handed the dialog itself on retry.
     */
    public static void onNetworkFailed(final ILoginPresenter presenter, Context context, String message) {
        // The cast holds because the dialog is built with android.app.AlertDialog.Builder, so the
        // DialogInterface passed to the listener is that AlertDialog.
        showRetryDialog(context, message, (dialog, which) -> presenter.onConnectionFailedRetry((AlertDialog) dialog));
    }

    /**
     * Retry calls the activity's own onNetworkFailedRetry; the dialog is built on context, which
     * can be a different object from activity.
     */
    public static void onNetworkFailed(final ELearningActivity activity, Context context, String message) {
        showRetryDialog(context, message, (dialog, which) -> activity.onNetworkFailedRetry());
    }

    /**
     * The title and button texts are looked up through ResourceUtility, with the English text as
     * the second argument; message is shown exactly as passed.
     */
    private static AlertDialog showRetryDialog(Context context, String message, DialogInterface.OnClickListener retryListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(ResourceUtility.getString("Error", "Error"));
        builder.setMessage(message);
        // Non-cancelable, so the user must press Retry or Cancel to close the dialog.
        builder.setCancelable(false);
        builder.setPositiveButton(ResourceUtility.getString("retry", "Retry"), retryListener);
        builder.setNegativeButton(ResourceUtility.getString("cancel", "Cancel"), (dialog, which) -> dialog.dismiss());
        return showDialog(builder);
    }

    /**
     * The session is over (or the user name changed): after OK the session is cleared as sign-out
     * does (logged and is_currently_logged off, Config.TOKEN emptied) and LoginActivity starts
     * on a new task, closing the screens behind.
     */
    public static void onRelogin(final Context context, String message, String title) {
        // Title and message come from the caller rather than from ResourceUtility, unlike the
        // retry dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(ResourceUtility.getString("ok", "OK"), (dialog, which) -> {
            dialog.dismiss();
            // Uses the keepLogged preferences file through the application's context, the same
            // file whatever screen shows this dialog.
            SharedPreferences prefs = WovoApplication.getInstance().getContext()
                    .getSharedPreferences("keepLogged", Context.MODE_PRIVATE);
            // apply() updates the in-memory preferences at once and writes to disk later, so
            // LoginActivity already sees both flags as false when it starts.
            prefs.edit().putBoolean("logged", false).apply();
            prefs.edit().putBoolean("is_currently_logged", false).apply();
            Config.TOKEN = "";

            Intent loginLaunch = new Intent(context, LoginActivity.class);
            // FLAG_ACTIVITY_CLEAR_TASK works only together with FLAG_ACTIVITY_NEW_TASK. With both
            // set, the task holding the old screens is cleared and LoginActivity becomes its root,
            // so Back cannot return to a signed-in screen.
            loginLaunch.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            loginLaunch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(loginLaunch);
            // For an Activity context the current screen is also finished directly; for any other
            // context, clearing the task alone removes the old screens.
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        });
        showDialog(builder);
    }

    /**
     * A message with OK, which only closes the dialog.
     */
    public static void onNormalDialog(Context context, String message) {
        // No title and a single button: this is the lightest of the dialogs.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(ResourceUtility.getString("ok", "OK"), (dialog, which) -> dialog.dismiss());
        showDialog(builder);
    }

    /**
     * A message with OK, which closes the dialog and finishes the activity.
     */
    public static void onNormalDialogActivityFinish(final Activity activity, String message) {
        // Built on the activity itself, so the dialog belongs to the window that OK will close.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(ResourceUtility.getString("ok", "OK"), (dialog, which) -> {
            dialog.dismiss();
            // finish runs after dismiss, so the dialog is closed before its activity goes away.
            activity.finish();
        });
        showDialog(builder);
    }

    /*
     * Confirmation (sign out, reset): OK runs the presenter's onHandlePositiveAction, Cancel only
     * closes the dialog.
     */

    public static void callConfirmActionDialog(final IHomePagePresenter presenter, Context context, String message) {
        showConfirmDialog(context, message, (dialog, which) -> presenter.onHandlePositiveAction());
    }

    public static void callConfirmActionDialog(final ISettingsPresenter presenter, Context context, String message) {
        showConfirmDialog(context, message, (dialog, which) -> presenter.onHandlePositiveAction());
    }

    /**
     * Same layout as showRetryDialog but with no title and OK in place of Retry; unlike that
     * method, it returns nothing.
     */
    private static void showConfirmDialog(Context context, String message, DialogInterface.OnClickListener positiveListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(ResourceUtility.getString("ok", "OK"), positiveListener);
        builder.setNegativeButton(ResourceUtility.getString("cancel", "Cancel"), (dialog, which) -> dialog.dismiss());
        showDialog(builder);
    }

    /**
     * A message (e.g. profile updated) whose OK calls the presenter's onNavigateBackToHome.
     */
    public static void callNavigateBackDialog(final IEditProfilePresenter presenter, Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setCancelable(false);
        // dismiss runs before onNavigateBackToHome, so the dialog is closed before the presenter
        // changes screens.
        builder.setPositiveButton(ResourceUtility.getString("ok", "OK"), (dialog, which) -> {
            dialog.dismiss();
            presenter.onNavigateBackToHome();
        });
        showDialog(builder);
    }

    /**
     * Creates the dialog and shows it at once. show() needs a context that can host a window, such
     * as a live Activity; the window manager rejects an application context.
     */
    private static AlertDialog showDialog(AlertDialog.Builder builder) {
        AlertDialog alert = builder.create();
        alert.show();
        return alert;
    }
}
