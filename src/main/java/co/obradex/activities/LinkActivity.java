package co.obradex.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import co.obradex.ObraDex;
import co.obradex.R;
import co.obradex.network.skystack.responses.parts.Desktop;
import co.obradex.objects.ActivityManager;
import co.obradex.repository.User.UserPreference;
import co.obradex.view.activity.AdminActivity;
import co.obradex.view.activity.BaseActivity;
import co.obradex.view.activity.HomeActivity;
import co.obradex.view.activity.SignInActivity;
import co.obradex.view.activity.SplashScreenActivity;

import java.util.Set;

public class LinkActivity extends BaseActivity {

	private UserPreference mPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityManager.finishActivity();

        super.onCreate(savedInstanceState);
        // The older base activity made itself the current one; routing then finishes this screen.
        ActivityManager.setCurrentActivity(this);
        setContentView(R.layout.activity_force_connect);

        TextView text = (TextView) findViewById(R.id.text);
        // The program's login remembers the user here.
        mPrefs = UserPreference.getInstance();

        Uri data = getIntent().getData();

        String host = data.getHost();

        Set<String> params = data.getQueryParameterNames();

        if (data.getScheme().equalsIgnoreCase("http")) {
            host = data.getQueryParameter("loc");
        }

        Intent intent = null;

        if (host == null || host.isEmpty()) {
            finish();
            System.exit(0);
            return;
        }
        
        if (host.equalsIgnoreCase("connect")) {
            if (!params.contains("ip") || !params.contains("token")) {
                text.setText(getString(R.string.title_force_connect_failed));
                return;
            }

            String ip = data.getQueryParameter("ip");
            String token = data.getQueryParameter("token");

            int port = 80;
            if (params.contains("port")) {
                String portString = data.getQueryParameter("port");
                try {
                	port = Integer.valueOf(portString);
                } catch (NumberFormatException e) {
                }
            }

            Desktop desktop = new Desktop();
            desktop.setIp(ip);
            desktop.setPort(port);
            desktop.setStreamerKey(token);

            ObraDex.getInstance().getSkyComputer().connect(desktop, true);
        } else if (host.equalsIgnoreCase("stream")) {
            if (mPrefs.getEmail().isEmpty()) {
                intent = new Intent(LinkActivity.this, SignInActivity.class);
            } else {
                ObraDex.getInstance().getSkyComputer().connect();
            }
        } else if (host.equalsIgnoreCase("signup") || host.equalsIgnoreCase("login")) {
            intent = new Intent(LinkActivity.this, SignInActivity.class);
            intent.putExtra("PAGE", host);
        } else if (host.equalsIgnoreCase("home") || host.equalsIgnoreCase("community") || host.equalsIgnoreCase("news") || host.equalsIgnoreCase("skystore")) {
            if (!ObraDex.getInstance().getUser_2().isLoggedIn()) {
                if (mPrefs.getRememberMe() && !mPrefs.getPassword().isEmpty()) {
                    ObraDex.getInstance().getUser_2().setForcePage(host);
                    intent = new Intent(LinkActivity.this, SplashScreenActivity.class);
                } else {
                    intent = new Intent(LinkActivity.this, SignInActivity.class);
                }
            } else {
                intent = new Intent(LinkActivity.this, HomeActivity.class);
                intent.putExtra("PAGE", host);
            }
        } else if (host.equalsIgnoreCase("admin")) {
        	intent = new Intent(LinkActivity.this, AdminActivity.class);
        }

        // connect and a signed-in stream have started the stream themselves.
        if (intent != null)
            ActivityManager.startNewActivity(intent);
    }
    
}
