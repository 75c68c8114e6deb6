/*
 * Settings screen with three actions: go back to the home activity, quit through a shared dialog,
 * or pick a session timeout from a string-array resource. A picked timeout is sent to a remote
 * service with the stored access token. selectedTimeoutIndex tracks the choice while the dialog is
 * open, and currentTimeoutIndex keeps the last confirmed choice so that cancel can restore it.
 */
package co.obradex.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import co.obradex.view.widgets.ObraDexTextView;
import co.obradex.R;
import co.obradex.utils.Dialogs;
import co.obradex.utils.GeneralUtils;
import co.obradex.utils.ObraDexPreferences;
import co.obradex.utils.ToastUtils;
import co.obradex.view.activity.GL2JNIActivity;
import co.obradex.view.activity.HomeActivity;
import co.obradex.gsonObjects.BaseResponse;
import co.obradex.rest.RestClient;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class ExitSettingsFragment extends Fragment implements View.OnClickListener {

    private ObraDexPreferences mPrefs;
    private ObraDexTextView mHome, mQuit;
    private ObraDexTextView mTimeOut;

    /**
     * Last index confirmed with Ok. Both indexes start at 0, so the first dialog opens with the
     * first entry checked.
     */
    private int currentTimeoutIndex;
    private int selectedTimeoutIndex;
    private String[] values;

    public static ExitSettingsFragment newInstance() {
        return new ExitSettingsFragment();
    }

    public ExitSettingsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPrefs = ObraDexPreferences.getInstance(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_exit_settings, container, false);
        // Loaded once per view creation and shared by the dialog and the minutes parsing in it.
        values = getActivity().getResources().getStringArray(R.array.arrays_timeouts);
        init(v);
        return v;
    }

    private void init(View v) {
        mHome = (ObraDexTextView) v.findViewById(R.id.home);
        mQuit = (ObraDexTextView) v.findViewById(R.id.quit);
        mTimeOut = (ObraDexTextView) v.findViewById(R.id.timeOut);

        GeneralUtils.setTextSelector(mHome);
        GeneralUtils.setTextSelector(mQuit);
        GeneralUtils.setTextSelector(mTimeOut);

        mHome.setOnClickListener(this);
        mQuit.setOnClickListener(this);
        mTimeOut.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.home:

                Intent intent = new Intent(getContext(), HomeActivity.class);
                getContext().startActivity(intent);
                ((GL2JNIActivity) getContext()).finish();
                break;

            case R.id.timeOut:
                showTimeOutChooserAlert(values, selectedTimeoutIndex);
                break;

            case R.id.quit:
                Dialogs.quitSkyComputer(getContext(), true);
                break;
        }
    }

    private void showTimeOutChooserAlert(final String[] values, int selectedIndex) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppTheme_Dialog_Alert);

        builder.setSingleChoiceItems(values, selectedIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only records the pending choice; nothing is sent until Ok is pressed.
                selectedTimeoutIndex = which;
            }
        });

        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                currentTimeoutIndex = selectedTimeoutIndex;
                // The first entry disables the timeout; the others start with the number of minutes
                int toValue = selectedTimeoutIndex == 0 ? -1 : Integer.parseInt(values[currentTimeoutIndex].substring(0, 2).trim());
                // The callback only reports the server message as a toast when it is non-empty. A
                // failure is only logged, and currentTimeoutIndex has already moved to the new
                // choice either way.
                RestClient.getSkyCoreService("https://core.service.example/api/v1").setTimeout(mPrefs.getAccessToken(), toValue, new Callback<BaseResponse>() {
                    @Override
                    public void success(BaseResponse baseResponse, Response response) {
                        if (!TextUtils.isEmpty(baseResponse.getMessage())) {
                            ToastUtils.showToastShort(getActivity(), baseResponse.getMessage());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Timber.v("timeoutFailed:" + error.toString());
                    }
                });
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Restoring the pending choice makes the next dialog open with the last confirmed
                // entry checked.
                selectedTimeoutIndex = currentTimeoutIndex;
            }
        });

        AlertDialog dialog = builder.create();

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Non-cancelable, so the dialog closes only through Ok or Cancel, and each one keeps the
        // two indexes consistent.
        dialog.setCancelable(false);
        dialog.show();

        // Styling comes after show() because AlertDialog creates its buttons only when shown;
        // before that getButton returns null.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setBackground(ContextCompat.getDrawable(getContext(), R.drawable.selector_button_orange));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                .setBackground(ContextCompat.getDrawable(getContext(), R.drawable.selector_light_grey_to_accent));

        dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setTextColor(ContextCompat.getColor(getContext(), R.color.liquidTextColor));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                .setTextColor(ContextCompat.getColor(getContext(), R.color.liquidTextColor));

        // Equal weights with 20 px inner margins split the button row evenly, with a gap between
        // the two buttons.
        LinearLayout.LayoutParams negButtonLL = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        negButtonLL.setMargins(0, 0, 20, 0);
        negButtonLL.weight = 1;
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setLayoutParams(negButtonLL);

        LinearLayout.LayoutParams posButtonLL = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        posButtonLL.setMargins(20, 0, 0, 0);
        posButtonLL.weight = 1;
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setLayoutParams(posButtonLL);
    }
}
