/*
 * Android activity that hosts the game: it goes fullscreen, keeps the screen on, places the libGDX
 * view of Main in a RelativeLayout, and acts as its Communicator so game code can open links, show
 * toasts and show interstitial ads. One interstitial is requested at creation and requested again
 * each time one is closed, so a loaded ad is usually waiting. Calls that touch Android views are
 * posted with runOnUiThread, because the game calls them from its render thread.
 */
package com.talbevia.minion.four;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.meldetec.momoworld.platformer.Main;
import com.meldetec.momoworld.platformer.interfaces.Communicator;

public class AndroidLauncher extends AndroidApplication implements Communicator{
	private InterstitialAd interstitial;
	RelativeLayout layout;
	View gameView;
	Main main;
	Context context;

	@Override
	public String getPackage() {
		return getApplicationContext().getPackageName();
	}
	
	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getApplicationContext();
		layout = new RelativeLayout(this);
		// The window feature must be requested before setContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		
		// Main gets this activity as its Communicator, so its calls land in the methods below.
		main = new Main(this);
		gameView = initializeForView(main);
		
		layout.addView(gameView);
		setContentView(layout);
		
		//Interstitial
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
        
        // Requests a new ad once the shown one is closed, so the next showInterstitial has one to
        // show.
        interstitial.setAdListener(new AdListener() {
			
			@Override
			public void onAdClosed() {
				AdRequest adRequest = new AdRequest.Builder().build();
		        interstitial.loadAd(adRequest);
			}
		});
        
        
	}

	@Override
	public void openURL(String url) {
		// ACTION_VIEW lets the system choose which app opens the URL.
		Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
	}

	@Override
	public void showInterstitial() {
		try{
			
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// If no ad has loaded yet the request is simply dropped, not queued.
					if(interstitial.isLoaded()) {
						interstitial.show();
					}
					
				}
			});
			
			
		}
		catch(Exception e){}
	}

	@Override
	public void showToast(final String toast) {
		runOnUiThread(new Runnable() {
			public void run() {
				// Uses the application context stored in onCreate.
				Toast.makeText(context,
				toast, Toast.LENGTH_SHORT).show();
				}
		  });
	}
	
	

}
