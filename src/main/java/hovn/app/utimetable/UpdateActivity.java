/*
 * Shows an app download page inside a WebView and offers a menu item that opens the current page
 * in the external browser. The target link comes from the "update_url_flag" intent extra, and any
 * unrecognised flag falls back to the share link. Links followed inside the page stay in the
 * WebView.
 */
package hovn.app.utimetable;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import hovn.app.utimetable.base.BaseActivity;

public class UpdateActivity extends BaseActivity
{
	WebView wv;

	String url_target = "https://netdisk.example/s/share";
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		menu.add("在浏览器中打开");
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The item is added without an id, so it is recognised by its title.
		if(item.getTitle()!=null && item.getTitle().equals("在浏览器中打开")){
			// Opens whatever page the WebView shows now, which may differ from url_target after
			// navigation.
			Uri uri = Uri.parse( wv.getUrl() );
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update);

		wv = (WebView) $(R.id.wv_show);
		if(getIntent()!=null)
		{
			switch(getIntent().getStringExtra("update_url_flag"))
			{
				case "FIR":
					url_target = "http://fir.example/app";
					break;
				case "KUAN":
					url_target = "https://store.example/apk/app";
					break;
				default:
					url_target = "https://netdisk.example/s/share";
					break;
			}
		}
		wv.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading( WebView view, String url ){
				// Returning true after loading keeps followed links inside this WebView instead of
				// handing them to another app.
				view.loadUrl( url );
				return true;
			}
		} );

		WebSettings webSettings = wv.getSettings();  //获取WebView的设置
		webSettings.setJavaScriptEnabled(true);

		wv.loadUrl(url_target);
	}

}
