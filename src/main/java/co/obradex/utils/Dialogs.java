/*
 * Static helpers that build and show the app's modal dialogs and one custom toast. Each one
 * inflates a layout resource and wires its buttons to move between activities, update
 * ObraDexPreferences, or call REST services through RestClient, reporting results with toasts.
 * Every method creates and shows its own Dialog or AlertDialog. The only shared state is the
 * static toast field, which quitSkyComputer and deleteSkyComputer overwrite with views built by
 * toast(...). Many methods cast the Context to Activity, HomeActivity or SignInActivity, so
 * callers must pass that kind of activity or the cast throws.
 */
package co.obradex.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import co.obradex.view.widgets.ObraDexEditText;
import co.obradex.view.widgets.ObraDexTextView;
import co.obradex.R;
import co.obradex.view.activity.HomeActivity;
import co.obradex.view.activity.SignInActivity;
import co.obradex.database.MessageDatabase;
import co.obradex.events.StatusBar;
import co.obradex.fragments.PingTestFragment;
import co.obradex.gsonObjects.BaseResponse;
import co.obradex.network.DataCenter.response.DataCenterResult;
import co.obradex.gsonObjects.Main;
import co.obradex.objects.MessageNotification;
import co.obradex.rest.RestClient;
import co.obradex.services.AuthSkyCoreAPIService;

import com.appboy.Appboy;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

/**
 * Used only through its static methods; no instance state is read.
 */
public class Dialogs {

    /**
     * Holds the most recent toast built after a successful stop or delete call; both of those
     * callbacks write to the same field, so a later toast replaces the reference to an earlier
     * one.
     */
    private static Toast toast;

    /**
     * Shows a titleless under-age notice whose only exits lead back to SignInActivity, either
     * through the button or through any dismissal.
     */
    public static void showDialogForUnder13(final Context context) {
        final Dialog dialog = new Dialog(context);
        // A window feature must be requested before the content view is installed, so this call
        // has to come before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_under_age);
        dialog.show();
        Button btn_parentConsent = (Button) dialog.findViewById(R.id.btn_parental_consent);
        ObraDexTextView sorry = (ObraDexTextView) dialog.findViewById(R.id.sorry);
        ObraDexTextView supportEmail = (ObraDexTextView) dialog.findViewById(R.id.supportEmail);
        sorry.setTextColor(context.getResources().getColor(R.color.liquidAccent));
        supportEmail.setTextColor(context.getResources().getColor(R.color.liquidAccent));
        // The layout's consent button is relabelled with the exit string and reused as the way out
        // of the dialog.
        btn_parentConsent.setText(context.getString(R.string.exit));
        btn_parentConsent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click starts SignInActivity but does not dismiss the dialog itself.
                context.startActivity(new Intent(context, SignInActivity.class));

            }
        });
        // Back presses and outside touches also dismiss a plain Dialog, so this listener sends
        // those exits to SignInActivity too.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                context.startActivity(new Intent(context, SignInActivity.class));
            }
        });
    }

    /**
     * Shows the terms text with an accept checkbox and an email opt-in checkbox. Done moves on to
     * PingTestFragment only once terms are accepted. The context must be a SignInActivity, because
     * Done casts it to reach the fragment manager.
     */
    public static void showTermsConditions(final Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_terms_conditions);
        dialog.setTitle(context.getString(R.string.title_terms_conditions));
        dialog.show();

        ObraDexTextView terms_text = (ObraDexTextView) dialog.findViewById(R.id.terms_text);
        CheckBox acceptedTerms = (CheckBox) dialog.findViewById(R.id.acceptedTerms);
        final Button done = (Button) dialog.findViewById(R.id.done);

        // A scrolling movement method lets long terms text scroll inside the TextView instead of
        // being cut off.
        terms_text.setMovementMethod(new ScrollingMovementMethod());
        // The text is read from the raw terms_conditions resource through GeneralUtils.readfile.
        terms_text.setText(GeneralUtils.readfile(context, R.raw.terms_conditions));

        final ObraDexPreferences mPrefs = ObraDexPreferences.getInstance(context);
        // Clears any earlier acceptance so each showing of the dialog must be accepted again.
        mPrefs.setAcceptedTerms(false);

        acceptedTerms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking logs a custom analytics event through Appboy, stores acceptance and
                // styles Done as active. Unchecking reverses the stored flag and greys Done out.
                if (isChecked){
                    Appboy.getInstance(context).logCustomEvent("7a-TOS-Accept");
                    mPrefs.setAcceptedTerms(true);
                    // Clickability only changes how Done looks and reacts. The click handler also
                    // checks the stored flag, so it acts only when terms are accepted.
                    done.setClickable(true);
                    done.setTextColor(context.getResources().getColor(R.color.liquidTextColor));
                    done.setBackgroundColor(context.getResources().getColor(R.color.liquidAccent));
                } else {
                    mPrefs.setAcceptedTerms(false);
                    done.setClickable(false);
                    done.setTextColor(context.getResources().getColor(R.color.liquidTextBlack));
                    done.setBackgroundColor(context.getResources().getColor(R.color.liquidGrey));

                }
            }
        });

        CheckBox recieveEmails =(CheckBox)dialog.findViewById(R.id.receiveEmails);
        // The checkbox is set before its listener is attached, so no callback fires here; the
        // preference is therefore written directly to match the default of opting in.
        recieveEmails.setChecked(true);
        mPrefs.setReceiveEmails(true);
        recieveEmails.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mPrefs.setReceiveEmails(isChecked);
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces the sign-in container with PingTestFragment under a tag and adds it to
                // the back stack, so Back pops it off again, then dismisses the dialog.
                if (mPrefs.getIfAcceptedTerms()){
                    ((SignInActivity)context).getSupportFragmentManager().beginTransaction().replace(R.id.signin_container,
                            PingTestFragment.newInstance(false, false), "ping_test_fragment").addToBackStack(null).commit();
                    dialog.dismiss();
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Done dismisses only after acceptance, so this restart of SignInActivity runs
                // only when the dialog is closed some other way while the terms are unaccepted.
                if (!mPrefs.getIfAcceptedTerms()){
                    context.startActivity(new Intent(context, SignInActivity.class));
                }
            }
        });


    }

    /**
     * Full-screen password-reset dialog with a two-state submit button: the first valid submit
     * sends the reset request, and after success the same button closes the dialog.
     */
    public static void forgotPassword(final Context context){
        final Dialog dialog = new Dialog(context,R.style.AppTheme_NoActionBar_FullScreen);
        dialog.setContentView(R.layout.dialog_forgot_password);
        dialog.show();

        final ObraDexEditText mEmail = (ObraDexEditText) dialog.findViewById(R.id.reset_email);
        final Button mSubmit = (Button)dialog.findViewById(R.id.submit_to_reset);
        ObraDexTextView forgotPassword = (ObraDexTextView) dialog.findViewById(R.id.forgotPassword_b);
        final ObraDexTextView mEnterEmail = (ObraDexTextView) dialog.findViewById(R.id.enter_email_reset);
        // The button's tag is its state. It reads "submit" until the request succeeds, then
        // "cont".
        mSubmit.setTag("submit");
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag().equals("submit")) {
                    final String mTextEmail = mEmail.getText().toString().trim();
                    if (Patterns.EMAIL_ADDRESS.matcher(mTextEmail).matches()) {
                        // Retrofit delivers success or failure later on the main thread, so the
                        // views captured here can be changed directly from the callback.
                        RestClient.getAuthService("https://auth.cloudapp.example").forgotPassword(mTextEmail,

                                new Callback<Main>() {
                            @Override
                            public void success(Main main, Response response) {
                                Timber.v("success:"+main.getMessage());
                               // On success the input is hidden and the button switches to its
                               // continue state; a second tap then reaches the "cont" branch.
                               mEmail.setVisibility(View.GONE);
                                mSubmit.setText(context.getString(R.string.btn_continue));
                                mSubmit.setTag("cont");
                                // The message view is moved below the forgotPassword view with
                                // 100-pixel margins and centred, so the confirmation text sits in
                                // the middle of the screen.
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mEnterEmail.getLayoutParams();
                                params.addRule(RelativeLayout.BELOW, R.id.forgotPassword);
                                params.setMargins(100, 100, 100, 100);
                                params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                                mEnterEmail.setLayoutParams(params);
                                // The confirmation joins the sent string, the submitted address
                                // and the check-email string, with a line break before the last
                                // part.
                                mEnterEmail.setText(context.getString(R.string.pasword_sent) + " " + mTextEmail + "\n" + context.getString(R.string.check_email));

                            }

                            @Override
                            public void failure(RetrofitError error) {
                                Timber.v("error:" + error.getMessage());
                                // For server errors, the error body is read and parsed with Gson
                                // into Main, and its message is shown. If there is no body or it
                                // is not matching JSON, the exception is only printed and no toast
                                // appears.
                                if (error.getKind() != RetrofitError.Kind.NETWORK) {
                                    try {
                                        String errorMessage = AuthSkyCoreAPIService.convertInputStreamToString(error.getResponse().getBody().in());
                                        Gson gson = new Gson();
                                        Timber.v("errorMessage:" + errorMessage);
                                        Main errorClass = gson.fromJson(errorMessage, Main.class);
                                        ToastUtils.showToastLong(context, errorClass.getMessage());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }else{
                                    // Network-kind failures, where no response arrived, get the
                                    // generic no-internet toast.
                                    ToastUtils.showToastLong(context, context.getString(R.string.no_internet));
                                }
                            }
                        });


                    } else {
                        // An invalid address shows a toast and tints the input background red, and
                        // nothing is sent.
                        Toast.makeText(context, "Please enter valid email", Toast.LENGTH_LONG).show();
                        mEmail.getBackground().setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
                    }
                }else if (v.getTag().equals("cont")){
                    dialog.dismiss();
                }
            }
        });

    }
    /**
     * Full-screen boarding-group notice whose button starts HomeActivity without dismissing the
     * dialog.
     */
    public static void boardingGroupInfo(final Context context) {
        final Dialog dialog = new Dialog(context,
                R.style.AppTheme_NoActionBar_FullScreen);
        ObraDexPreferences.getInstance(context);
        dialog.setContentView(R.layout.dialog_beta_queue);
        dialog.show();
        Button continueToHomePage = (Button) dialog
                .findViewById(R.id.btn_nobeta_next);
        continueToHomePage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, HomeActivity.class));
            }
        });
    }

    /**
     * Warns that leaving without shutting down loses credits. It reuses the earned-credits layout
     * with the credits line hidden and the texts replaced. The flag decides whether leaving logs
     * out or returns to HomeActivity.
     */
    public static void logOutIfOn(final Context context, final boolean insideSkyComputer) {
        final Dialog dialog = new Dialog(context);
        dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_earned_dialog);
        // Not cancelable, so Back and outside touches cannot close it; only the buttons act.
        dialog.setCancelable(false);

        ObraDexTextView textCredits = (ObraDexTextView) dialog.findViewById(R.id.textCredits);
        textCredits.setVisibility(View.GONE);
        ObraDexTextView description = (ObraDexTextView) dialog.findViewById(R.id.amount_of_available_ads);
        description.setText("If you don't shut down your\nSkyComputer, you will lose SkyCredits.\nPlease make sure to click the shut\ndown button.");
        description.setTextSize(17);

        Button ok = (Button) dialog.findViewById(R.id.exit_dialog_earned);
        ok.setText("Leave anyway");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both checks test the same flag, so exactly one branch runs. Outside a running
                // session it logs out through GeneralUtils.logOut; inside one it closes the
                // dialog, finishes the current activity and opens HomeActivity.
                if (!insideSkyComputer) {
                    GeneralUtils.logOut(context);
                }
                if (insideSkyComputer) {
                    dialog.setCancelable(true);
                    dialog.dismiss();

                    ((Activity) context).finish();
                    Intent intent = new Intent(context, HomeActivity.class);
                    context.startActivity(intent);
                }
            }
        });

        Button watchAd = (Button) dialog.findViewById(R.id.watch_another_ad);
        watchAd.setText("Shut Down");
        watchAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the quit confirmation on top of this dialog; this warning stays open
                // underneath.
                quitSkyComputer(context, true);
            }
        });

        dialog.show();
    }

    /**
     * Shows how many credits were earned and, when unopened messages exist in MessageDatabase,
     * offers to open one. Otherwise only the OK button is shown, widened to fill the row.
     */
    public static void earnedCredits(final Context context, int totalCredits) {
        final Dialog dialog = new Dialog(context);
        MessageDatabase db = new MessageDatabase(context);
        //Get all not-opened ads
        final ArrayList<MessageNotification> mListofUnreadMessages = new ArrayList<>();
        // Every stored message is loaded, and only those not yet opened are kept, in the order the
        // database returns them.
        List<MessageNotification> mDBList = db.getAllMessages();
        for (MessageNotification msg : mDBList){
            if (!msg.getIsOpened()){
                mListofUnreadMessages.add(msg);
            }
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_earned_dialog);
        // Not cancelable until a button is pressed; each handler re-enables cancelling before it
        // dismisses.
        dialog.setCancelable(false);

        ObraDexTextView textCredits = (ObraDexTextView) dialog.findViewById(R.id.textCredits);
        ObraDexTextView description = (ObraDexTextView) dialog.findViewById(R.id.amount_of_available_ads);
        description.setVisibility(View.GONE);
            // Earned Credits message
        textCredits.setText(context.getString(R.string.earned_credits) + " " + totalCredits + " " +
                context.getResources().getQuantityString(R.plurals.skycredits,totalCredits));


        Button ok = (Button) dialog.findViewById(R.id.exit_dialog_earned);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    dialog.setCancelable(true);
                    dialog.dismiss();
            }
        });
        // This button's label comes from the layout here, unlike logOutIfOn, which relabels it.
        Button watchAdButton = (Button) dialog.findViewById(R.id.watch_another_ad);
        // If there is available ads
        if (!mListofUnreadMessages.isEmpty()) {
            // OnClick Watch ad
            watchAdButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list was captured when the dialog was built, so the first unopened
                    // message at that time is passed to GeneralUtils.watchAd.
                    MessageNotification msg = mListofUnreadMessages.get(0);
                    GeneralUtils.watchAd(context, msg);
                    dialog.setCancelable(true);
                    dialog.dismiss();
                }
            });
        // If there are no ads
        }else {
            watchAdButton.setVisibility(View.GONE);
            // With the watch button gone, the OK button's weight lets it take the whole row. The
            // cast assumes the button's parent is a LinearLayout.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ok.getLayoutParams();
            params.weight = (float) 2;
            ok.setLayoutParams(params);
        }
        dialog.show();
    }

    /**
     * Tells the user no ad is available; OK closes the dialog and then triggers the activity's
     * back handling, so the context must be an Activity.
     */
    public static void noAdAvailable(final Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_earned_dialog);
        dialog.setCancelable(false);

        ObraDexTextView textCredits = (ObraDexTextView) dialog.findViewById(R.id.textCredits);
        ObraDexTextView description = (ObraDexTextView) dialog.findViewById(R.id.amount_of_available_ads);
        description.setVisibility(View.GONE);
        textCredits.setText(context.getString(R.string.no_ad_available));


        Button ok = (Button) dialog.findViewById(R.id.exit_dialog_earned);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.setCancelable(true);
                dialog.dismiss();
                ((Activity)context).onBackPressed();
            }
        });
        Button watchAd = (Button) dialog.findViewById(R.id.watch_another_ad);
        watchAd.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ok.getLayoutParams();
        params.weight = (float) 2;
        ok.setLayoutParams(params);
        dialog.show();
    }

    /**
     * Builds a long-duration toast from the ad-toast layout with the given icon and message, under
     * a fixed bold sender title, and returns it unshown; callers must call show(). The context
     * must be an Activity, because its inflater and size are used.
     */
    public static Toast toast(final Context context, String msg, int id, boolean onTheRight) {
        // A null context throws at once instead of failing later inside the inflater.
        if (context == null) {
            throw new RuntimeException("no context - no toast");
        }

        // Get layout inflater
        LayoutInflater li = ((Activity) context).getLayoutInflater();
        View layout = li.inflate(R.layout.dialog_toast_ad,
                null);

        // Set data
        ImageView icon = (ImageView) layout.findViewById(R.id.isOpened);
        ObraDexTextView from = (ObraDexTextView) layout.findViewById(R.id.from);
        ObraDexTextView content = (ObraDexTextView) layout.findViewById(R.id.content);
        icon.setImageResource(id);
        from.setText("SkyBot Message");
        content.setText(msg);
        from.setTypeface(Typeface.DEFAULT_BOLD);
        content.setTypeface(Typeface.DEFAULT);

        // Setup a toast
        Toast toast = new Toast(context);

        if (onTheRight){
            // Bottom right
            content.setWidth((int) (GeneralUtils.getWidth(((Activity) context)) / 1.3));
            toast.setGravity(Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
            // Toast margins are fractions of the container, so 0.1 lifts the toast by a tenth of
            // the height; the horizontal margin is zero, so it stays against the right edge.
            toast.setMargin(0, (float) 0.1);
        }else {
            // Bottom, full width
            toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
            // Full-width mode keeps a tenth of the width as horizontal margin as well as the same
            // bottom lift.
            toast.setMargin((float) 0.1, (float) 0.1);
        }
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        return toast;
    }


    /**
     * Full-screen server-error notice that its single button dismisses.
     */
    public static void show500Error(Context context){
        final Dialog dialog = new Dialog(context,
                R.style.AppTheme_NoActionBar_FullScreen);
        dialog.setContentView(R.layout.dialog_500_error);
        dialog.show();
        Button closeButton = (Button) dialog.findViewById(R.id.error_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             dialog.dismiss();
            }
        });
    }

/**
 * Reports a rerun result inside HomeActivity, which the context must be. A pass shows the
 * data-center name and logs out on OK. A failure offers Cancel, or Purchase, which switches the
 * pager. Either dialog is not cancelable.
 */
public static void rerunResult(final Context context, final boolean passed,DataCenterResult dataCenterResult){
        AlertDialog.Builder alert = new AlertDialog.Builder(context,R.style.AppTheme_Dialog_Alert);
        View layout = ((HomeActivity)context).getLayoutInflater().inflate(R.layout.dialog_rerun_result,
                null);
        ObraDexPreferences.getInstance(context);
        ObraDexTextView rerun_result = (ObraDexTextView)layout.findViewById(R.id.rerun_result);
        if (passed){
            alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    GeneralUtils.logOut(context);
                }
            });
            alert.setView(layout);
            // Html.fromHtml turns the br and b tags into line breaks and bold text, so the
            // data-center name appears bold on its own line.
            rerun_result.setText(Html.fromHtml(context.getString(R.string.congratulations)+"<br /> " + "Your datacenter is<br /> <b>"+
                    dataCenterResult.getName()+"</b> .<br /> Please log in again<br /> And check you Boarding Group."));

            final AlertDialog dialog =(AlertDialog) alert.create();
            // Requested before show, because an AlertDialog installs its content the first time it
            // is shown.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.show();
            // getButton returns the buttons only after the dialog has been shown, so all styling
            // of the button bar follows show().
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setBackground(ContextCompat.getDrawable(context, R.drawable.selector_button_orange));
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context,R.color.liquidTextColor));
            // Full width with wrap height lets the single OK button span the whole button bar.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setLayoutParams(layoutParams);
        }else{
            alert.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                    dialog.dismiss();

                }
            });
            alert.setPositiveButton("Purchase", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    ViewPager vPager = (ViewPager) ((HomeActivity)context).findViewById(R.id.viewpager);
                    // Moves HomeActivity's pager to index 3, the fourth page, before closing the
                    // dialog.
                    vPager.setCurrentItem(3);
                    dialog.dismiss();
                }
            });
            alert.setView(layout);
            rerun_result.setText(context.getString(R.string.rerun_failed));

            final AlertDialog dialog =(AlertDialog) alert.create();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.show();
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setBackground(ContextCompat.getDrawable(context,R.drawable.selector_button_orange));
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context,R.color.liquidTextColor));
            dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(ContextCompat.getColor(context,R.color.liquidTextColor));
            dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setBackground(ContextCompat.getDrawable(context,R.drawable.selector_light_grey_to_accent));
            // Both buttons get the same weight of 3.5, so they split the button row evenly.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT, (float) 3.5);
            dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setLayoutParams(layoutParams);
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT, (float) 3.5);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setLayoutParams(layoutParams1);
        }

    }

    /**
     * Confirms a credit purchase in HomeActivity, which the context must be. If the stored boarded
     * flag is set, the button returns the pager to its first page; otherwise it logs out. The
     * dialog cannot be cancelled.
     */
    public static void displayPurchasedSkyCredits(final Context context, int credits){
        AlertDialog.Builder alert = new AlertDialog.Builder(context,R.style.AppTheme_Dialog_Alert);
        View layout = ((HomeActivity)context).getLayoutInflater().inflate(R.layout.dialog_purchased,
                null);
        final ObraDexPreferences mPrefs = ObraDexPreferences.getInstance(context);
        if (mPrefs.getBoarded()){
            alert.setPositiveButton(context.getString(R.string.go_home), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    ViewPager vPager = (ViewPager) ((HomeActivity)context).findViewById(R.id.viewpager);
                    vPager.setCurrentItem(0);
                    dialog.dismiss();
                }
            });

        }else{
            alert.setPositiveButton("Log Out", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    GeneralUtils.logOut(context);
                }
            });

        }
        alert.setView(layout);
        ObraDexTextView purchasedCredits = (ObraDexTextView)layout.findViewById(R.id.purchased_text);
        // Message is the purchased string, the credit count and the credits label, separated by
        // spaces; for example, 50 gives the count 50 between the two strings.
        purchasedCredits.setText(context.getString(R.string.you_purchased) + " " + credits + " " +context.getString(R.string.sky_credits));

        final AlertDialog dialog = (AlertDialog) alert.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.show();
        // Buttons exist only after show(), so the transparent background and navigation colour are
        // applied here.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setBackgroundResource(android.R.color.transparent);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context,R.color.color_navigation_item_primary));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 0);

        // With zero margins and a weight of 2, the lone positive button fills the button row.
        layoutParams.weight = 2;

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setLayoutParams(layoutParams);

    }

    /**
     * Asks for confirmation to quit. Quit posts a "Stopping" StatusBar event, requests the stop
     * with the stored access token and closes the dialog without waiting for the reply. A status
     * of 1 shows a stopping toast and clears the Bluetooth-message flag.
     */
    public static void quitSkyComputer(final Context context,boolean skyComputerRunning){
        AlertDialog.Builder alert = new AlertDialog.Builder(context,R.style.AppTheme_Dialog_Alert);
        View view = ((Activity) context).getLayoutInflater().inflate(R.layout.dialog_rerun_result,
                null);
        final ObraDexPreferences mPrefs = ObraDexPreferences.getInstance(context);
        ObraDexTextView message = (ObraDexTextView)view.findViewById(R.id.rerun_result);

        alert.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();

            }
        });
        alert.setPositiveButton("Quit", new DialogInterface.OnClickListener() {

            public void onClick(final DialogInterface dialog, int whichButton) {
                Timber.v("let's check access_token:"+mPrefs.getAccessToken());

                // The event is posted before the request is sent, so subscribers see "Stopping"
                // even if the call later fails.
                EventBus.getDefault().post(new StatusBar("Stopping"));
                RestClient.getSkyStackService(mPrefs.getSkyStackDomain()).stopDesktop(
                        mPrefs.getAccessToken(), "Windows", new Callback<BaseResponse>() {
                            @Override
                            public void success(BaseResponse baseResponse, Response response) {
                                // Only status 1 counts as success; any other status gets no toast
                                // and leaves the Bluetooth flag unchanged.
                                if (baseResponse.getStatus() == 1) {
                                    toast = toast(context, "Your SkyComputer is stopping...", R.drawable.skycomputer_toast, false);
                                    toast.show();
                                mPrefs.setBluetoothMessageDisplayedOnback(false);}
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                Timber.v("failed to quit:" + error.getUrl());
                                // Only network-kind failures are reported to the user; other
                                // failures are just logged with their URL.
                                if (error.getKind() == RetrofitError.Kind.NETWORK) {
                                    ToastUtils.showToastLong(context, context.getString(R.string.no_internet));
                                }
                            }
                        });
                // Runs right after the request is enqueued, so the dialog closes before the server
                // answers; the callbacks keep working through the captured context.
                dialog.dismiss();

            }
        });
        alert.setView(view);
        message.setText("Are you sure you want to quit SkyComputer?");
        final AlertDialog dialog =(AlertDialog) alert.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setBackground(ContextCompat.getDrawable(context,R.drawable.selector_button_orange));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context,R.color.liquidTextColor));
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(ContextCompat.getColor(context,R.color.liquidTextColor));
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setBackground(ContextCompat.getDrawable(context,R.drawable.selector_light_grey_to_accent));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT, (float) 3.5);
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setLayoutParams(layoutParams);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT, (float) 3.5);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setLayoutParams(layoutParams1);
    }
    /**
     * Asks for confirmation to delete. Delete posts a "Deleting" StatusBar event and sends the
     * stored token, version hash and device id. A status of 1 logs a custom event and shows a
     * deletion toast; any other status shows the server's message in the toast instead.
     */
    public static void deleteSkyComputer(final Context context){
        AlertDialog.Builder alert = new AlertDialog.Builder(context, R.style.AppTheme_Dialog_Alert);
        View view = ((Activity) context).getLayoutInflater().inflate(R.layout.dialog_rerun_result,
                null);
        final ObraDexPreferences mPrefs = ObraDexPreferences.getInstance(context);
        ObraDexTextView message = (ObraDexTextView) view.findViewById(R.id.rerun_result);
        alert.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                dialog.dismiss();

            }
        });
        alert.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                Timber.v("let's check access_token:" + mPrefs.getAccessToken());
                EventBus.getDefault().post(new StatusBar("Deleting"));
                RestClient.getSkyStackService(mPrefs.getSkyStackDomain()).deleteDesktop(
                        mPrefs.getAccessToken(), "Windows", mPrefs.getVersionHash(), mPrefs.getDeviceId(), new Callback<BaseResponse>() {
                    @Override
                    public void success(BaseResponse baseResponse, Response response) {
                        Timber.v("delete result:" + baseResponse.getMessage());
                        if (baseResponse.getStatus() == 1) {
                            Appboy.getInstance(context).logCustomEvent("deleted-sky-computer");

                            // The dialog is dismissed from the callback, once the server has
                            // answered, on both status branches.
                            dialog.dismiss();
                            toast = toast(context, "Your SkyComputer has been deleted", R.drawable.skycomputer_toast, false);
                            toast.show();

                        } else {
                            dialog.dismiss();
                            toast = toast(context, baseResponse.getMessage(), R.drawable.skycomputer_toast, false);
                            toast.show();

                        }

                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Timber.v("deleteSkyComputer error:" + error);
                        // As in quitSkyComputer, only network-kind failures produce a toast; other
                        // errors are only logged.
                        if (error.getKind() == RetrofitError.Kind.NETWORK) {
                            ToastUtils.showToastLong(context, context.getString(R.string.no_internet));
                        }

                    }
                });
            }
        });
        alert.setView(view);
        message.setText(context.getString(R.string.delete_skycomputer_prompt_message));
        final AlertDialog dialog = (AlertDialog) alert.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so the dialog closes only through Cancel or Delete.
        dialog.setCancelable(false);
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setBackground(ContextCompat.getDrawable(context, R.drawable.selector_button_orange));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.liquidTextColor));
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(ContextCompat.getColor(context, R.color.liquidTextColor));
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setBackground(ContextCompat.getDrawable(context, R.drawable.selector_light_grey_to_accent));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, (float) 3.5);
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setLayoutParams(layoutParams);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, (float) 3.5);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setLayoutParams(layoutParams1);


    }

}
