/*
 * Fetches the current desktop state from the SkyStack service off the main thread and stores it in
 * ObraDexPreferences, where BaseService's poll loop reads the status and saved desktop to decide
 * on its notification. doInBackground makes a blocking Retrofit call and turns a RetrofitError
 * into a null result. onPostExecute runs on the main thread and saves the balance, the timeout and
 * each desktop's state, JSON and power tier, posting a StatusBar event per desktop.
 */
package co.obradex.services;

import android.content.Context;
import android.os.AsyncTask;

import co.obradex.utils.ObraDexPreferences;
import co.obradex.events.StatusBar;
import co.obradex.network.skystack.responses.parts.Desktop;
import co.obradex.gsonObjects.skystack.DesktopStateResponse;
import co.obradex.rest.RestClient;

import com.google.gson.Gson;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit.RetrofitError;

import timber.log.Timber;

public class DesktopStateCheckAsyncTask extends AsyncTask<Void, Void, DesktopStateResponse> {

    private Context context;
    private ObraDexPreferences mPrefs;

    /**
     * The context is kept only to look up the preferences instance in onPreExecute.
     */
    public DesktopStateCheckAsyncTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the thread that calls execute, before doInBackground, so mPrefs is set before
        // the background call reads it.
        mPrefs = ObraDexPreferences.getInstance(context);
    }

    @Override
    protected DesktopStateResponse doInBackground(Void... params) {

        DesktopStateResponse desktopStateResponse=null;

        try {
         // This call is synchronous. The domain, token, version hash and device id all come from
         // preferences, while "Windows" and "0" are fixed arguments.
         desktopStateResponse = RestClient.getSkyStackService(mPrefs.getSkyStackDomain()).
                                     getDesktopState("Windows" , mPrefs.getAccessToken() ,"0", mPrefs.getVersionHash(), mPrefs.getDeviceId());
        } catch (RetrofitError e) {
            // A failed request leaves the result null, which onPostExecute treats as nothing to
            // save.
            e.printStackTrace();
            Timber.v("get_desktop print:"+";getVersionhash:"+mPrefs.getVersionHash()+"; deviceId:"+mPrefs.getDeviceId()+"; domain:"+mPrefs.getSkyStackDomain());
        }

        return desktopStateResponse;
    }

    @Override
    protected void onPostExecute(DesktopStateResponse desktopStateResponse) {

        if(desktopStateResponse==null ) {
            Timber.v( "get_desktop Null:"+";getVersionhash:"+mPrefs.getVersionHash()+"; deviceId:"+mPrefs.getDeviceId()+"; domain:"+mPrefs.getSkyStackDomain());
        } else {
                Timber.v("get_desktop:" + ";getVersionhash:" + mPrefs.getVersionHash() + "; deviceId:" + mPrefs.getDeviceId() + "; domain:" + mPrefs.getSkyStackDomain());
                mPrefs.setSkyCredits((int) desktopStateResponse.getBalance());
                mPrefs.setTimeout((int) desktopStateResponse.getTimeout());
                List<Desktop> desktops = desktopStateResponse.getDesktops();
                Timber.v("get_desktop status::" + desktopStateResponse.getStatus());

                if (desktops != null && !desktops.isEmpty()) {
                    // Each desktop overwrites the same status, desktop JSON and power keys, so
                    // with several desktops the last one's values remain, while every desktop gets
                    // its own StatusBar event.
                    for (Desktop desktop : desktops) {
                        Timber.v("desktop:" + desktop.getState());
                        EventBus.getDefault().post(new StatusBar(desktop.getState()));
                        mPrefs.setSkyComputerStatus(desktop.getState());
                        String savedDesktop = (new Gson()).toJson(desktop, Desktop.class);
                        Timber.v("savedDesktop:" + savedDesktop);
                        mPrefs.setDesktop(savedDesktop);
                        // Power "1" maps to Gamer, "2" to Pro, and any other non-null value to
                        // Elite; a null power leaves the stored tier unchanged.
                        if (desktop.getPower() != null) {
                            if (desktop.getPower().equals("1")) {
                                mPrefs.setPower("Gamer");
                            } else if (desktop.getPower().equals("2")) {
                                mPrefs.setPower("Pro");
                            } else {
                                mPrefs.setPower("Elite");
                            }

                        }

                    }
                }
            }

    }

}
